/*
 * Animates a view's height by writing a linearly interpolated value into its existing layout
 * params on every frame and then asking for a new layout pass.
 */
package com.belreren.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Layout animation that changes a view's height from a starting value to a target value. */
public class LayoutHeightAnimation extends Animation {
	
    private int startingHeight;
    private int targetHeight;
    private View view;
    
    public LayoutHeightAnimation(View view, int startingHeight, int targetHeight) {
        this.view = view;
        this.startingHeight = startingHeight;
        this.targetHeight = targetHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transform) {
        // Example: from 100 to 300 at interpolatedTime 0.25 gives (200 * 0.25) + 100 = 150; the
        // int cast truncates any fraction toward zero.
        int newHeight = (int) ((targetHeight - startingHeight) * interpolatedTime) + startingHeight;
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // True tells the animation framework that each frame resizes the view.
        return true;
    }
    
}
