/*
 * Dot indicator image that implements Checkable by swapping between an active and an inactive
 * drawable; every constructor starts it on the inactive one.
 */
package com.belreren.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.obrirel.apps.cnet.R;

public class ToggleDot extends ImageView implements Checkable {

    private boolean isChecked = false;

    private final int[] focusedState = {android.R.attr.state_window_focused,
            android.R.attr.state_pressed, android.R.attr.state_selected };

    private final int[] clearState = new int[0];

    public ToggleDot(Context context) {
        super(context);
        init();
    }

    public ToggleDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToggleDot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setImageResource(R.drawable.main_page_dot_nor);
    }

    @Override
    public void setChecked(boolean checked) {
        // The image is set on every call, even when the state is unchanged.
        isChecked = checked;
        if (isChecked) {
            setImageResource(R.drawable.main_page_dot_act);
        }else{
            setImageResource(R.drawable.main_page_dot_nor);
        }
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        // Goes through setChecked so the image follows the new state.
        setChecked(!isChecked());
    }


}
