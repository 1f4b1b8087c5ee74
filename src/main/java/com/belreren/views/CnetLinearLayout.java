/*
 * Base linear layout for the app's views. It records the screen density once in a static shared by
 * all instances, exposes the shared model through getModel, gives subclasses an empty dispose
 * hook, and runs a decelerating Scroller from computeScroll.
 */
package com.belreren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.belreren.model.CnetModel;

public class CnetLinearLayout extends LinearLayout {

    private static float density = -1;
    private int duration = 350;
    private Scroller scroller;

    public CnetLinearLayout(Context context) {
        this(context, null);
    }

    public CnetLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // -1 marks the density as not yet read; the first instance built with a non-null context
        // fills it in for all later ones.
        if (density == -1 && context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            density = dm.density;
        }

        Interpolator interpolator = new DecelerateInterpolator();

        scroller = new Scroller(context, interpolator);
    }

    public void dispose() {       
    }

    protected final CnetModel getModel() {
        return CnetModel.getInstance();
    }

    /**
     * Each frame advances the scroller and moves the view only when the position changed. It then
     * invalidates, so another frame, and with it another computeScroll call, follows until the
     * scroller finishes.
     */
    @Override
	public void computeScroll() {
		super.computeScroll();
		
        if (!scroller.isFinished()) {
            boolean ok = scroller.computeScrollOffset();
            if (ok) {
                int oldX = getScrollX();
                int oldY = getScrollY();
                int newX = scroller.getCurrX();
                int newY = scroller.getCurrY();

                if (oldX != newX || oldY != newY)
                    scrollTo(newX, newY);
                
                this.invalidate();	// this is required for the scrollTo to work properly :O
            }
        }
	}    
}
