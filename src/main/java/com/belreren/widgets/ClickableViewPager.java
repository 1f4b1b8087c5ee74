/*
 * Adds click detection to a paging view and leaves paging intact. The constructor installs an
 * internal page-change listener on the superclass that records the current pixel offset and
 * forwards events to whatever listener the app sets later. onTouchEvent fires the click listener
 * only for a tap that barely moved while the pager rests on a page.
 */
package com.belreren.widgets;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pritavel.core.widgets.ViewPager;

public class ClickableViewPager extends ViewPager {

    private float downX, downY;

    /**
     * touchSlop is the paging touch slop from ViewConfiguration; the offset is the last
     * positionOffsetPixels reported by the pager.
     */
    private int touchSlop = -1, currentPositionOffsetPixels = 0;

    private OnPageChangeListener pageChangeListener;
    private OnClickListener clickListener;

    public ClickableViewPager(Context context) {
        this(context, null);
    }

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);

        super.setOnPageChangeListener(new OnPageChangeListener() {
            public void onPageSelected(int position) {
                if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
            }
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPositionOffsetPixels = positionOffsetPixels;
                if (pageChangeListener != null) pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener l) {
        pageChangeListener = l;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Also kept in a field, because onTouchEvent calls it directly.
        super.setOnClickListener(l);
        clickListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pager handles the event first, so swipes still page, and its return value is passed
        // back unchanged.
        boolean result = super.onTouchEvent(event);

        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = MotionEventCompat.getX(event, 0);
                downY = MotionEventCompat.getY(event, 0);
                break;

            case MotionEvent.ACTION_UP:
                final float upX = MotionEventCompat.getX(event, 0);
                final float upY = MotionEventCompat.getY(event, 0);
                // Both axes must move less than the slop: with a slop of 16, down at (100, 200)
                // and up at (110, 205) is a tap, but up at (120, 200) is not. An offset under 2
                // pixels means the pager is at rest on a page.
                if (Math.abs(upX - downX) < touchSlop && Math.abs(upY - downY) < touchSlop) {
                    if (currentPositionOffsetPixels < 2 && clickListener != null) {
                        clickListener.onClick(this);
                    }
                }
                break;
        }

        return result;
    }
}
