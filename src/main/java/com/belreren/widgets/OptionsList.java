/*
 * Shows a vertical list of filter options, one row per FilterOption, built from an OptionsAdapter
 * each time setData is called. A row tap flips that option's selected flag, redraws the row and
 * reports the option to the listener. refreshRenderers asks every OptionRenderer row to redraw in
 * place.
 */
package com.belreren.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belreren.adapters.OptionsAdapter;
import com.belreren.model.FilterOption;
import com.belreren.renderers.OptionRenderer;

import java.util.List;

public class OptionsList extends LinearLayout implements View.OnClickListener {

    private List<FilterOption>  data;
    private OptionsAdapter adapter;
    private OnSelectionListener onSelectionListener;

    public void setOnSelectionListener(OnSelectionListener onSelectionListener) {
        this.onSelectionListener = onSelectionListener;
    }

    //region Constructor

    public OptionsList(Context context) {
        this(context, null);
    }

    public OptionsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    //endregion

    //region Data

    public void setData(List<FilterOption> data) {
        this.data = data;
        bindList();
    }

    public void refreshRenderers() {
        for (int i=0; i < getChildCount(); i++) {
            View vv = getChildAt(i);
            // Rows of other types are skipped.
            if (vv instanceof OptionRenderer) {
                ((OptionRenderer) vv).refresh();
            }
        }
    }

    private void bindList() {
        // Rebinding drops all rows first, so repeated setData calls do not stack rows.
        removeAllViews();

        // A new adapter each time, so the rows show the list last given to setData.
        adapter = new OptionsAdapter(getContext(), data);

        for ( int i = 0; i < adapter.getCount(); i++ ){
            // Each row is built fresh, with no recycled view and no parent.
            final View v = adapter.getView(i, null, null);
            v.setOnClickListener(this);
            addView(v);
        }
    }

    //endregion

    //region Click Listener

    @Override
    public void onClick(View v) {
        // Every row must be an OptionRenderer. The toggle is made on the row's FilterOption, then
        // setData with the same object redraws the row before the listener is told.
        OptionRenderer r = (OptionRenderer)v;
        r.getData().setSelected(!r.getData().isSelected());
        r.setData(r.getData());

        if (onSelectionListener != null) onSelectionListener.onSelection(r.getData());
    }

    //endregion

    public static interface OnSelectionListener {
        public abstract void onSelection(FilterOption option);
    }
}
