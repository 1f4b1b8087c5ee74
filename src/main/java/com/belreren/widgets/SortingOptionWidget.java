/*
 * One checkable row in a list of sorting choices, built in code as an icon, an upper-cased label
 * and a check mark image, all sharing one layout params object with the same left margin.
 * setChecked drives the look: checked shows a red label, the check mark and a selected icon;
 * unchecked shows a gray label, no check mark and an unselected icon. toggle and isChecked use the
 * same flag.
 */
package com.belreren.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.UIFactory;
import com.evlalio.android.Resource;
import com.evlalio.android.Tools;
import com.obrirel.apps.cnet.R;

public class SortingOptionWidget extends LinearLayout implements Checkable {

    private final Tools T;
    private boolean isChecked=false;
    private ImageView icon;
    private TextView label;
    private ImageView check;
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

    public SortingOptionWidget(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.T = new Tools(ctx);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(UIFactory.gaint, UIFactory.more, UIFactory.more, UIFactory.more);
        setBackgroundColor(UIFactory.opaqueWhite);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = UIFactory.margin;
        // The attribute set given to this widget is also passed to the icon and the label.
        icon = new ImageView(getContext(), attrs);
        addView(icon, params);
        label = new TextView(getContext(), attrs);
        label.setTypeface(UIFactory.font);
        T.setTextSize(label, UIFactory.textBig);
        addView(label, params);
        check = new ImageView(getContext());
        check.setVisibility(View.GONE);
        check.setImageResource(R.drawable.sort_checkmark);
        addView(check, params);
        // force the first setChecked(false) to apply the unchecked look
        isChecked = true;
        setChecked(false);
    }

    public SortingOptionWidget(Context context) {
        this(context, null);
    }

    /**
     * Takes a drawable resource id for the icon and a string resource id for the label text.
     */
    public void setSorting(int iid, int sid) {
        icon.setImageResource(iid);
        label.setText(Resource.getString(sid).toUpperCase());
    }

    @Override
    public void setChecked(boolean checked) {
        // Calls with the value already held change nothing.
        if (isChecked != checked) {
            isChecked = checked;
            if(checked){
                label.setTextColor(UIFactory.red);
                check.setVisibility(VISIBLE);
                // Marks the icon selected so its drawable can show its selected state.
                icon.setSelected(true);
            }else{
                label.setTextColor(UIFactory.gray);
                check.setVisibility(View.GONE);
                icon.setSelected(false);
            }
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }

}
