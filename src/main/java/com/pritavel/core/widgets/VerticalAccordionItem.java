/*
 * Makes one section of an accordion: a vertical layout whose first child acts as a clickable
 * header and whose second child is content that expands and collapses. A header click is only
 * forwarded to an OnSelectedListener; open and close are called from outside and animate the
 * content height with ExpandingHeightAnim. The full content height is measured while the content
 * is hidden and later used as the open target and for scaling animation time. Content becomes
 * visible when an open animation starts and is hidden when a close animation ends.
 */
package com.pritavel.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * This class is designed for use with the accordion widget
 */
public class VerticalAccordionItem extends LinearLayout implements AccordionItem {

    public static final String TAG = VerticalAccordionItem.class.getSimpleName();

    // Instance Variables
    private View header;
    private View contentView;
    /**
     * Time in milliseconds for a full open or close; partial moves get a proportional share of it.
     */
    private int animationDuration = 250;
    private boolean isOpen = false;
    /**
     * Content height measured while the content was GONE, used as the open target and as the
     * reference for close timing.
     */
    private int contentFullHeight = 0;
    private OnSelectedListener onSelectedListener;

    // getters / setters
    public View getHeader() { return header; }
    public void setHeader(View header) {
        this.header = header;
        // The header does not toggle the item itself; it only reports the click through
        // dispatchClicked.
        this.header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClicked();
            }
        });
    }
    public View getContentView() { return contentView; }
    public void setContentView(View contentView) {
        this.contentView = contentView;
        // The content starts hidden, and onMeasure records its full height while it is hidden.
        this.contentView.setVisibility(View.GONE);
    }
    public int getAnimationDuration() { return animationDuration; }
    public void setAnimationDuration(int duration) { this.animationDuration = duration; }
    public boolean isOpen() { return isOpen; }
    public void setOnSelectedListener(OnSelectedListener listener) {
        this.onSelectedListener = listener;
    }

    // Constructors
    public VerticalAccordionItem(Context context) {
        this(context, null);
    }
    public VerticalAccordionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    // Inherit Methods
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Expects the inflated layout to have the header as child 0 and the content as child 1.
        setHeader(getChildAt(0));
        setContentView(getChildAt(1));
        this.isOpen = false;
    }
    @Override
    public View getView() {
        return this;
    }
    @Override
    public void open() {
        isOpen = true;
        if (contentView != null) {
            // The running animation's listener is removed before clearing it, so the replaced
            // animation's callbacks no longer reach this item.
            if (contentView.getAnimation() != null) {
                contentView.getAnimation().setAnimationListener(null);
                contentView.clearAnimation();
            }
            int initialHeight, targetHeight;

            targetHeight = calculateContentHeight();
            // If the content is already at full height, the open restarts from zero rather than
            // running a zero-length animation.
            if (targetHeight == contentView.getHeight()) {
                initialHeight = 0;
            } else {
                initialHeight = contentView.getHeight();
            }

            Animation ani = new ExpandingHeightAnim(contentView, initialHeight, targetHeight);

            float percent = (float)initialHeight / (float)targetHeight;
            // Time scales with the height still to cover; opening from 50 of 200px gives 250 ×
            // 0.75 = 187ms after truncation.
            int time = (int)(animationDuration * (1.0f - percent));
            ani.setDuration(time);
            ani.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    onOpenstarted();
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    onOpenComplete();
                }
            });
            contentView.startAnimation(ani);
            invalidate();
        }
    }
    @Override
    public void close() {
        isOpen = false;
        if (contentView != null) {
            if (contentView.getAnimation() != null) {
                contentView.getAnimation().setAnimationListener(null);
                contentView.clearAnimation();
            }
            // Closing always animates from the current height down to zero.
            Animation ani = new ExpandingHeightAnim(contentView, contentView.getHeight(), 0);
            int targetHeight = calculateContentHeight();
            int actualHeight = contentView.getHeight();
            // Time scales with the height still showing; at 150 of 200px the close takes 250 ×
            // 0.75 = 187ms.
            float percent = (float)actualHeight / (float)targetHeight;
            int time = (int)(animationDuration * percent);
            ani.setDuration(time);
            ani.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    onCloseStarted();
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    onCloseComplete();
                }
            });
            contentView.startAnimation(ani);
            invalidate();
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The content is measured with the item's own specs only while hidden, which keeps its
        // full height available before it is shown.
        if (contentView != null && contentView.getVisibility() == View.GONE) {
            contentView.measure(widthMeasureSpec, heightMeasureSpec);
            contentFullHeight = contentView.getMeasuredHeight();
        }
    }

    protected int measureContentHeight() {
        View view = (View)getParent();
        // Measures the content with the parent's height as an upper bound; this requires a parent
        // that is a View.
        int spec = MeasureSpec.makeMeasureSpec(view.getHeight(), MeasureSpec.AT_MOST);
        contentView.measure(spec, spec);
        return contentView.getMeasuredHeight();
    }
    protected int calculateContentHeight() {
        return contentFullHeight;
    }
    protected void onOpenstarted() {
        // The isOpen check keeps the content hidden if close was called before this open animation
        // started.
        if (this.isOpen) {
            contentView.setVisibility(View.VISIBLE);
        }
    }
    protected void onOpenComplete() {
    }
    protected void onCloseStarted() {
    }
    protected void onCloseComplete() {
        // Hides the content only if no open request arrived while the close was running.
        if (!this.isOpen) {
            contentView.setVisibility(View.GONE);
        }
    }
    /**
     * Final so subclasses cannot change how a header click is reported.
     */
    protected final void dispatchClicked() {
        if (onSelectedListener != null) onSelectedListener.onSelected(this);
    }

    // Helper Classes
    private class ExpandingHeightAnim extends Animation {

        /**
         * The view whose layout height is rewritten on every animation frame.
         */
        private View view;
        private int startingHeight;
        private int targetHeight;

        public ExpandingHeightAnim(View view, int startingHeight, int targetHeight) {
            this.view = view;
            this.startingHeight = startingHeight;
            this.targetHeight = targetHeight;
        }
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int newHeight;
            int deltaHeight;

            deltaHeight = this.targetHeight - this.startingHeight;
            // Linear step between start and target; from 0 to 200 at interpolatedTime 0.5 this
            // gives 100px.
            newHeight = (int)(deltaHeight * interpolatedTime) + this.startingHeight;

            // Writing the layout params height and requesting layout makes the parent reflow its
            // children each frame.
            this.view.getLayoutParams().height = newHeight;
            this.view.requestLayout();
        }
        @Override
        public boolean willChangeBounds() {
            // Tells the animation framework that this animation changes the view's bounds.
            return true;
        }
    }
}
