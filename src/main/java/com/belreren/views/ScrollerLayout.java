/*
 * Animates this layout's own scroll position with a decelerating Scroller and reports when the
 * horizontal offset moves between zero and nonzero. smoothScrollTo records the start point, starts
 * the scroller and invalidates the view. Each redraw then calls computeScroll, which advances the
 * scroller and applies the new position through scrollTo. scrollTo fires the open-change listener
 * and then moves the content. Any nonzero x counts as opened, whatever y is.
 */
package com.belreren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 *
 * Layout that uses a {@link Scroller} for smoothScrollTo animations and such
 *
 *
 */
public class ScrollerLayout extends CnetRelativeLayout {

    private Scroller            scroller;
    private OnOpenChangeListener onOpenChangeListener;
    /**
     * Last open state seen by scrollTo; starting at false means the first scroll to a nonzero x
     * notifies the listener.
     */
    private boolean             isOpened            = false;
    /**
     * Milliseconds, the unit Scroller.startScroll takes for its duration.
     */
    private int                 defaultScrollDuration = 250;

    protected Scroller getScroller() {
        return scroller;
    }

    public int getDefaultScrollDuration() {
        return defaultScrollDuration;
    }

    /**
     * the default duration for smoothScrollTo(x, y)
     */
    public void setDefaultScrollDuration(int defaultScrollDuration) {
        this.defaultScrollDuration = defaultScrollDuration;
    }


    public void setOnOpenChangeListener(OnOpenChangeListener onOpenChangeListener) {
        this.onOpenChangeListener = onOpenChangeListener;
    }


    public ScrollerLayout(Context context) {
        this(context, null);
    }

    public ScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        Interpolator interpolator = new DecelerateInterpolator();
        scroller = new Scroller(context, interpolator);
    }

    @Override
    public void scrollTo(int x, int y) {

        // -- isOpen property handling

        boolean opened = x != 0;

        // The listener fires only on a change of state: scrolling 0 to 120 reports true, 120 to 60
        // reports nothing, 60 to 0 reports false; it runs before super.scrollTo, so the old offset
        // is still in place during the callback.
        if (isOpened != opened) {
            if (onOpenChangeListener != null) {
                onOpenChangeListener.onOpenChange(opened);
            }
        }

        // -- scroll handling

        super.scrollTo(x, y);

        isOpened = opened;
    }


    /**
     * Smoothly scroll to a position using the default duration.
     */
    public void smoothScrollTo(int x, int y) {
        smoothScrollTo(x, y, defaultScrollDuration);
    }


    public void smoothScrollTo(int x, int y, int duration) {

        final int startX = getScrollX();
        final int startY = getScrollY();

        // Scroller takes a distance, not a target: scrolling from 40 to 200 gives deltaX 160.
        final int deltaX = x - startX;
        final int deltaY = y - startY;

        // Stopping a running animation makes the new one start from the current offset instead of
        // racing the old one.
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }

        scroller.startScroll(startX, startY, deltaX, deltaY, duration);

        // The redraw this requests calls computeScroll, which drives the animation frames.
        invalidate();
    }


    public void smoothScrollTo0(int x, int y, int duration) {

        final int startX = getScrollX();
        final int startY = getScrollY();

        final int deltaX = x - startX;
        final int deltaY = y - startY;

        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }

        scroller.startScroll(startX, startY, deltaX, deltaY, duration);

        invalidate();
    }


    public interface OnOpenChangeListener {
        public void onOpenChange(boolean isOpen);
    }


    @Override
    public void computeScroll() {
        super.computeScroll();

        // -- scroll animation

        if (!scroller.isFinished()) {

            // Moves the scroller's current position forward by elapsed time; returns false once
            // the animation has ended.
            boolean ok = scroller.computeScrollOffset();
            if (ok) {
                int startX = getScrollX();
                int startY = getScrollY();

                int newX   = scroller.getCurrX();
                int newY   = scroller.getCurrY();

                // Skipping an unchanged position avoids redundant scrollTo calls and listener
                // checks.
                if (startX != newX || startY != newY) {
                    scrollTo(newX, newY);
                }

                // Requests the next frame so computeScroll keeps stepping until the scroller
                // finishes.
                invalidate();
            }
        }
    }

}
