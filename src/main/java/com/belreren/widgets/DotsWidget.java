/*
 * A horizontal row that accepts only Checkable children.
 */
package com.belreren.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class DotsWidget extends LinearLayout {
    private int spacing = 6;

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public DotsWidget(Context context) {
        this(context, null);
    }

    public DotsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup sends its other addView overloads, including children added by XML inflation,
        // through this one, so every way of adding a non-Checkable child throws.
        if (!(child instanceof Checkable)) throw new IllegalArgumentException("child must be an instance of Checkable");
        super.addView(child, index, params);
    }


}
