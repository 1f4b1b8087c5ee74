/*
 * Base scroll view with the same helpers as the other base layouts: a density read once into a
 * static field, getModel for the shared model, an empty dispose hook, and a decelerating Scroller
 * driven from computeScroll.
 */
package com.belreren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.belreren.model.CnetModel;

public class CnetScrollView extends ScrollView {

    private static float density = -1;
    private Scroller scroller;

    public CnetScrollView(Context context) {
        this(context, null);
    }

    public CnetScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Density stays -1 until some instance with a non-null context reads it; later instances
        // reuse that value.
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
     * Runs after the base scroll handling. While the scroller is active, it copies the scroller's
     * current offset into the view and invalidates, which requests the next frame and repeats this
     * until the scroller is done.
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
                
                this.invalidate(); // this is required for the scrollTo to work
                                   // properly :O
            }
        }
    }
}
