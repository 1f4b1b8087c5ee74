/*
 * Vertical list of filter options that builds one renderer row per option through an ArrayAdapter,
 * and adds every row as a plain child instead of using a scrolling list. Tapping a row flips its
 * option's selected flag, redraws that row and reports the option to an optional
 * OnSelectionListener. Divider images go above the first row and between rows, so three options
 * yield six children: line, row, line, row, line, row.
 */
package com.belreren.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belreren.model.FilterOption;
import com.belreren.renderers.OptionRenderer;
import com.obrirel.apps.cnet.R;

import java.util.List;

public class OtherOptionsList extends LinearLayout {

    public static interface OnSelectionListener{
        void onSelection(FilterOption option);
    }

    private int dividerRes = R.drawable.horizontal_divider;

    private OnSelectionListener onSelectionListener;

    public void setOnSelectionListener(OnSelectionListener onSelectionListener) {
        this.onSelectionListener = onSelectionListener;
    }

    private OptionsAdapter adapter;

    public OtherOptionsList(Context context, AttributeSet attrs) { super(context, attrs); setOrientation(VERTICAL); }

    public OtherOptionsList(Context context) { this(context, null); }

    private List<FilterOption> data;

    public void setData(List<FilterOption> data){
        this.data = data;
        bindList();
    }

    /**
     * Redraws every row in place; the instanceof check skips the divider images.
     */
    public void refreshRenderers(){
        for(int i=0;i<getChildCount();i++){
            View vv = getChildAt(i);
            if(vv instanceof OptionRenderer){
                ((OptionRenderer)vv).refresh();
            }
        }
    }

    /**
     * Each call builds the rows again from the list last given to setData.
     */
    private void bindList(){
        // Old rows and dividers are dropped first, so repeated calls do not stack rows.
        removeAllViews();
        adapter = new OptionsAdapter(getContext(), data);
        View h = createLine();
        addView(h);
        for(int i=0; i<adapter.getCount();i++){
            // Passing no convertView makes each call inflate a new renderer.
            View v = adapter.getView(i, null, null);
            v.setOnClickListener(clickListener);addView(v);
            // No divider follows the last row, which gets the rounded bottom background in getView
            // instead.
            if(i < adapter.getCount()-1){
                View iv = createLine();
                addView(iv);
            }
        }

    }

    private View createLine() {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(dividerRes);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        return iv;
    }

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only renderer rows get this listener, so the cast holds; setData is called again
            // with the same option so the row redraws its new selected state.
            OptionRenderer r = (OptionRenderer)v;
            r.getData().setSelected(!r.getData().isSelected());
            r.setData(r.getData());
            if(onSelectionListener != null){
                onSelectionListener.onSelection(r.getData());
            }
        }
    };


    private class OptionsAdapter extends ArrayAdapter<FilterOption> {

        public OptionsAdapter(Context context, List<FilterOption> objects) {
            super(context, 0, objects);
        }

        @Override
        public OptionRenderer getView(final int position, View convertView, ViewGroup parent) {
            OptionRenderer view;
            if(convertView != null){
                view = (OptionRenderer)convertView;
            }else{
                view = (OptionRenderer) inflate(getContext(), R.layout.renderer_option, null);
            }
            // Rounded bottom corners mark the final row.
            if(position == getCount() - 1) {
                view.setBackgroundResource(R.drawable.filters_renderer_rounded_bottom);
            }
            FilterOption data = getItem(position);
            view.setData(data);
            return view;
        }
    }
}
