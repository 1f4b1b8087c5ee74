/*
 * Lays out a centered horizontal row of toggle dots and checks the one matching a selected index.
 * setSpacing converts the gap with Kit.px and createDots reads that value for the margins, so
 * spacing must be set before dots are created to affect them.
 */
package com.belreren.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.evlalio.android.Kit;

public class DotContainer extends LinearLayout {

    private int spacing, pxSpacing;

    public DotContainer(Context context) {
        super(context);
        init();
    }

    public DotContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        pxSpacing = Kit.px(spacing);
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Default gap of 6 before conversion by Kit.px.
        setSpacing(6);
    }

    public void createDots(int num) {
        removeAllViews();
        for (int i=0; i < num; i++) {
            // create toggle dot view
            ToggleDot dot = new ToggleDot(getContext());
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Only dots after the first get a left margin, so three dots get margins 0, gap, gap.
            if (i > 0) p.leftMargin = pxSpacing;
            addView(dot, p);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        // Every child must be a ToggleDot; an index outside 0..count-1 leaves all dots unchecked.
        for (int i=0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            if (i == selectedIndex) ((ToggleDot)dot).setChecked(true);
            else ((ToggleDot)dot).setChecked(false);
        }
    }
}
