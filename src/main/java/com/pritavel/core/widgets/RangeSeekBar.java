/*
 * Draws a horizontal range selector: one track drawable, an optional progress bar and two thumb
 * drawables that mark a lower and an upper selected value within an integer range. Selected values
 * and range bounds are the source state, and updateTrack turns them into drawable bounds on each
 * layout and draw. Touch handling reads those same bounds to hit-test the thumbs and to map a drag
 * position back to a value. A drag assigns a thumb to one pointer id, and values set through
 * dragging reach the OnValuesChangeListener. Values and ranges are kept across instance state save
 * and restore in a Bundle.
 */
package com.pritavel.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pritavel.core.R;

public class RangeSeekBar extends View {

    private static final String TAG = RangeSeekBar.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Fallback track thickness in dp, used when the track drawable reports no usable height.
     */
    private final int DEFAULT_TRACK_HEIGHT_DP = 5;
    private final int INVALID_POINTER_ID = -1;
    /**
     * Drawable state set on a thumb while it is being dragged, so stateful thumb drawables can
     * show a pressed look; clearState resets it on release.
     */
    private final int[] focusedState =
            new int[]{ android.R.attr.state_window_focused, android.R.attr.state_pressed };
    private final int[] clearState = new int[0];

    private float density;
    private int defaultTrackHeightPx;
    private Drawable track;
    private Drawable progressBar;
    private Drawable minThumb;
    private Drawable maxThumb;
    /**
     * Horizontal overhang in pixels that setThumbPosition lets a thumb extend past the track ends
     * at the extreme values.
     */
    private int minThumbOffset;
    private int maxThumbOffset;
    private int selectedMinValue;
    private int selectedMaxValue;
    private int minRangeValue;
    private int maxRangeValue;
    private OnValuesChangeListener onValuesChangeListener;

    private ThumbEvent minThumbEvent;
    private ThumbEvent maxThumbEvent;
    /**
     * Reused rectangle for the track bounds, rebuilt in place by updateTrack instead of being
     * allocated on every draw.
     */
    private Rect trackCoords;

    // getters / setters
    public Drawable getTrack() { return this.track; }
    public void setTrack(Drawable track) {
        this.track = track;
        invalidate();
    }
    public Drawable getProgressBar() { return this.progressBar; }
    public void setProgressBar(Drawable progressBar) {
        this.progressBar = progressBar;
        invalidate();
    }
    public Drawable getMinThumb() { return this.minThumb; }
    public void setMinThumb(Drawable thumb) {
        this.minThumb = thumb;
        // Half the thumb width, so at the range ends the thumb's centre lands on the track edge;
        // for example a 24px thumb gives an offset of 12.
        this.minThumbOffset = thumb.getIntrinsicWidth() / 2;
        invalidate();
    }
    public Drawable getMaxThumb() { return this.maxThumb; }
    public void setMaxThumb(Drawable thumb) {
        this.maxThumb = thumb;
        this.maxThumbOffset = thumb.getIntrinsicWidth() / 2;
        invalidate();
    }
    public int getSelectedMinValue() { return this.selectedMinValue; }
    /**
     * Clamps only against the lower range bound; the upper bound and the other selected value are
     * not checked here.
     */
    public void setSelectedMinValue(int value) {
        if (this.selectedMinValue != value) {
            this.selectedMinValue = Math.max(getMinRangeValue(), value);
            invalidate();
        }
    }
    public int getSelectedMaxValue() { return this.selectedMaxValue; }
    public void setSelectedMaxValue(int value) {
        if (this.selectedMaxValue != value) {
            this.selectedMaxValue = Math.min(getMaxRangeValue(), value);
            invalidate();
        }
    }
    public int getMinRangeValue() { return this.minRangeValue; }
    /**
     * Rejects a lower bound above the current upper bound, so when both bounds change upward the
     * upper bound must be set first; no redraw is requested.
     */
    public void setMinRangeValue(int value) {
        if (this.minRangeValue != value) {
            if (value > this.maxRangeValue) {
                throw new IllegalArgumentException("minRangeValue must be less than " +
                        "maxRangeValue");
            }
            this.minRangeValue = value;
        }
    }
    public int getMaxRangeValue() { return this.maxRangeValue; }
    public void setMaxRangeValue(int value) {
        if (this.maxRangeValue != value) {
            if (value < this.minRangeValue) {
                throw new IllegalArgumentException("maxRangeValue must be larger than " +
                        "minRangeValue");
            }
            this.maxRangeValue = value;
        }
    }
    /**
     * Assigns all four values without any range checks and requests at most one redraw, so it can
     * move the range and the selection together without tripping the single-value setters'
     * ordering rules.
     */
    public void setSelectionsAndRanges(int minRangeValue, int maxRangeValue, int minSelectedValue,
                                       int maxSelectedValue) {
        boolean isDirty = false;
        if (this.minRangeValue != minRangeValue) {
            isDirty = true;
            this.minRangeValue = minRangeValue;
        }
        if (this.maxRangeValue != maxRangeValue) {
            isDirty = true;
            this.maxRangeValue = maxRangeValue;
        }
        if (this.selectedMinValue != minSelectedValue) {
            isDirty = true;
            this.selectedMinValue = minSelectedValue;
        }
        if (this.selectedMaxValue != maxSelectedValue) {
            isDirty = true;
            this.selectedMaxValue = maxSelectedValue;
        }
        if (isDirty) invalidate();
    }
    public int getMinThumbOffset() { return this.minThumbOffset; }
    public void setMinThumbOffset(int offset) { this.minThumbOffset = offset; }
    public int getMaxThumbOffset() { return this.maxThumbOffset; }
    public void setMaxThumbOffset(int offset) { this.maxThumbOffset = offset; }
    public void setOnValuesChangeListener(OnValuesChangeListener onValuesChangeListener) {
        this.onValuesChangeListener = onValuesChangeListener;
    }

    public RangeSeekBar(Context context) {
        this(context, null);
    }
    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.rangeSeekBarStyle);
    }
    public RangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels; at density 2.0 the 5dp default becomes 10px, truncated by the int
        // cast.
        this.defaultTrackHeightPx = (int)(this.DEFAULT_TRACK_HEIGHT_DP * this.density);
        this.minThumbOffset = 0;
        this.maxThumbOffset = 0;
        this.minRangeValue = 0;
        this.maxRangeValue = 100;
        this.selectedMinValue = 0;
        this.selectedMaxValue = 100;
        this.trackCoords = new Rect();
        this.minThumbEvent = new ThumbEvent();
        this.maxThumbEvent = new ThumbEvent();

        // Load styled attributes.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar,
                defStyle, 0);
        this.minThumb = a.getDrawable(R.styleable.RangeSeekBar_minThumb);
        this.maxThumb = a.getDrawable(R.styleable.RangeSeekBar_maxThumb);
        this.minThumbOffset = a.getDimensionPixelSize(R.styleable.RangeSeekBar_minThumbOffset, 0);
        this.maxThumbOffset = a.getDimensionPixelSize(R.styleable.RangeSeekBar_maxThumbOffset, 0);
        this.track = a.getDrawable(R.styleable.RangeSeekBar_track);
        this.progressBar = a.getDrawable(R.styleable.RangeSeekBar_progressBar);
        // The defaults assigned above act as fallbacks when the XML leaves an attribute unset, so
        // the range is 0 to 100 and the whole range is selected unless styled otherwise.
        this.selectedMinValue = a.getInt(R.styleable.RangeSeekBar_selectedMinValue,
                this.selectedMinValue);
        this.selectedMaxValue = a.getInt(R.styleable.RangeSeekBar_selectedMaxValue,
                this.selectedMaxValue);
        this.minRangeValue = a.getInt(R.styleable.RangeSeekBar_minRangeValue,
                this.minRangeValue);
        this.maxRangeValue = a.getInt(R.styleable.RangeSeekBar_maxRangeValue,
                this.maxRangeValue);
        a.recycle();
    }

    // Overridden Methods
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled;
        if (!isEnabled()) {
            handled = false;
        } else {
            boolean isDirty = false;
            // Masking strips the pointer index bits so that multi-touch down and up events match
            // the switch cases.
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            // For POINTER_DOWN and POINTER_UP the pointer index is packed into the action; for
            // other actions it decodes to 0.
            int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            int pointerId = event.getPointerId(pointerIndex);
            ThumbEvent thumbEvent = null;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    boolean isTouchingMinThumb = isTouchingDrawable(event, pointerIndex, this.minThumb);
                    boolean isTouchingMaxThumb = isTouchingDrawable(event, pointerIndex, this.maxThumb);
                    // A touch that lands on neither thumb is passed to the default View handling,
                    // and no drag starts.
                    if (!isTouchingMinThumb && !isTouchingMaxThumb) {
                        return super.onTouchEvent(event);
                    } else {
                        // When the thumbs overlap, the one with more room to travel toward its own
                        // end is chosen; with range 0 to 100, min 40 and max 45, the distances are
                        // 40 and 55, so the max thumb is taken.
                        if (isTouchingMaxThumb && isTouchingMinThumb) {
                            long minDistance = Math.abs(this.selectedMinValue - this.minRangeValue);
                            long maxDistance = Math.abs(this.selectedMaxValue - this.maxRangeValue);
                            if (maxDistance > minDistance) {
                                thumbEvent = this.maxThumbEvent;
                            } else {
                                thumbEvent = this.minThumbEvent;
                            }
                        } else if (isTouchingMaxThumb) {
                            thumbEvent = this.maxThumbEvent;
                        } else if (isTouchingMinThumb) {
                            thumbEvent = this.minThumbEvent;
                        }
                        // Records the pointer that owns this thumb, so later MOVE and UP events
                        // are routed to it by pointer id.
                        isDirty = true;
                        thumbEvent.isDragging = true;
                        thumbEvent.downX = event.getX(pointerIndex);
                        thumbEvent.lastMoveX = 0;
                        thumbEvent.pointerId = pointerId;
                        thumbEvent.pointerIndex = pointerIndex;
                        // Only one thumb gets the pressed drawable state per down event, with the
                        // max thumb checked first.
                        if ((isTouchingMaxThumb) && (this.maxThumb.isStateful()) && (this.maxThumbEvent.isDragging)) {
                            this.maxThumb.setState(this.focusedState);
                        } else if ((isTouchingMinThumb) && (this.minThumb.isStateful()) && (this.minThumbEvent.isDragging)) {
                            this.minThumb.setState(this.focusedState);
                        }
                        // The view's pressed state is true only when both thumbs are being dragged
                        // at the same moment.
                        setPressed((this.minThumbEvent.isDragging) && (this.maxThumbEvent.isDragging));
                        // Asks ancestors not to intercept the rest of the gesture, so a scrolling
                        // parent does not take the drag away.
                        attemptClaimDrag();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Every pointer in a MOVE event is checked, because both thumbs can be dragged
                    // at once by different fingers.
                    for (int i = 0; i < event.getPointerCount(); i++) {
                        pointerIndex = i;
                        pointerId = event.getPointerId(pointerIndex);
                        // Pointers that own neither dragging thumb are skipped by the continue
                        // below.
                        if ((pointerId == this.minThumbEvent.pointerId) && (this.minThumbEvent.isDragging)) {
                            thumbEvent = this.minThumbEvent;
                        } else {
                            if ((pointerId != this.maxThumbEvent.pointerId) ||
                                    (!this.maxThumbEvent.isDragging)) continue;
                            thumbEvent = this.maxThumbEvent;
                        }
                        isDirty = true;
                        thumbEvent.lastMoveX = event.getX(pointerIndex);

                        float x = event.getX(pointerIndex);
                        int trackLeft = this.track.getBounds().left;
                        int trackWidth = this.track.getBounds().right - trackLeft;
                        // Position is taken relative to the track bounds set by updateTrack; with
                        // the track spanning 10 to 210 and x at 110 this gives 0.5.
                        float virtualPercent = (x - trackLeft) / trackWidth;
                        // Keep the drag position within the track.
                        virtualPercent = Math.max(0.0f, Math.min(1.0f, virtualPercent));
                        // Maps the fraction onto the range; 0.5 over 0 to 100 gives 50, and the
                        // int cast below truncates any fraction.
                        float virtualValue = (virtualPercent * (this.maxRangeValue - this.minRangeValue))
                                + this.minRangeValue;

                        // The internal setters stop the thumbs crossing and notify the listener
                        // only when the value actually changes.
                        if (thumbEvent == this.minThumbEvent) {
                            internalSetMinSelectedValue((int)virtualValue);
                        } else if (thumbEvent == this.maxThumbEvent) {
                            internalSetMaxSelectedValue((int)virtualValue);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                    // Only the thumb owned by the lifted or cancelled pointer is released; the
                    // other thumb keeps dragging.
                    if (pointerId == this.minThumbEvent.pointerId) {
                        isDirty = true;
                        thumbEvent = this.minThumbEvent;
                        thumbEvent.clear();
                        if (this.minThumb.isStateful()) {
                            this.minThumb.setState(this.clearState);
                        }
                    } else if (pointerId == this.maxThumbEvent.pointerId) {
                        isDirty = true;
                        thumbEvent = this.maxThumbEvent;
                        thumbEvent.clear();
                        if (this.maxThumb.isStateful()) {
                            this.maxThumb.setState(this.clearState);
                        }
                    }
                    break;
            }
            if (isDirty) {
                invalidate();
            }
            handled = true;
        }
        return handled;
    }
    /**
     * Hit test against the thumb's current drawable bounds, so it is accurate only once
     * updateTrack has placed the thumbs.
     */
    private boolean isTouchingDrawable(MotionEvent event, int pointerIndex, Drawable drawable) {
        int x = (int)event.getX(pointerIndex);
        int y = (int)event.getY(pointerIndex);
        Rect bounds = drawable.getBounds();
        return bounds.contains(x, y);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Missing thumbs count as zero height so measuring works before drawables are assigned.
        int minThumbHeight = (this.minThumb == null) ? 0 : this.minThumb.getIntrinsicHeight();
        int maxThumbHeight = (this.maxThumb == null) ? 0 : this.maxThumb.getIntrinsicHeight();
        int thumbHeight = Math.max(minThumbHeight, maxThumbHeight);
        int maxWidth = 0;
        int maxHeight = 0;
        if (this.track != null) {
            // A drawable with no intrinsic size reports -1, in which case the dp-based default
            // height is used.
            int trackHeight = (this.track.getIntrinsicHeight() > -1 ) ? this.track.getIntrinsicHeight()
                    : this.defaultTrackHeightPx;
            maxWidth = this.track.getIntrinsicWidth();
            maxHeight = Math.max(thumbHeight, trackHeight);
        }
        // Without a track only the padding is requested, and resolveSize then applies the parent's
        // constraints.
        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
                resolveSize(maxHeight, heightMeasureSpec));
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Thumb and track bounds depend on the view width, so they are recomputed whenever the
        // size changes.
        updateTrack();
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (this.track != null) {
            updateTrack();
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds are recomputed before every draw so changes to values or drawables made by the
        // setters show up without a relayout.
        updateTrack();
        this.track.draw(canvas);
        if (this.progressBar != null) this.progressBar.draw(canvas);
        this.minThumb.draw(canvas);
        this.maxThumb.draw(canvas);
    }
    @Override
    protected Parcelable onSaveInstanceState() {
        // A Bundle wraps the parent state under the key super so onRestoreInstanceState can unwrap
        // it with the same keys.
        Bundle bundle = new Bundle();
        bundle.putParcelable("super", super.onSaveInstanceState());
        bundle.putInt("minSelected", getSelectedMinValue());
        bundle.putInt("maxSelected", getSelectedMaxValue());
        bundle.putInt("minRange", getMinRangeValue());
        bundle.putInt("maxRange", getMaxRangeValue());
        return bundle;
    }
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state is the Bundle built by onSaveInstanceState; restored values are
        // assigned directly without range checks.
        Bundle bundle = (Bundle)state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        this.selectedMinValue = bundle.getInt("minSelected");
        this.selectedMaxValue = bundle.getInt("maxSelected");
        this.minRangeValue = bundle.getInt("minRange");
        this.maxRangeValue = bundle.getInt("maxRange");
    }

    // Private Methods
    private void updateTrack() {
        int padding;
        int viewWidth;
        float minPos;
        float maxPos;
        // The larger of the minimum and intrinsic heights is used, and a result of zero or below
        // falls back to the default height.
        int trackHeight = Math.max(this.track.getMinimumHeight(), this.track.getIntrinsicHeight());
        int maxThumbHeight = Math.max(this.minThumb.getIntrinsicHeight(), this.maxThumb.getIntrinsicHeight());
        trackHeight = (trackHeight > 0) ? trackHeight : this.defaultTrackHeightPx;
        viewWidth = getWidth() - getPaddingRight();

        // Compute position of values.
        minPos = (float) (this.selectedMinValue - this.minRangeValue)
                / (float) (this.maxRangeValue - this.minRangeValue);
        // Fractions of the range from 0 to 1; with range 0 to 100 and selected values 20 and 80,
        // minPos is 0.2 and maxPos is 0.8.
        maxPos = (float) (this.selectedMaxValue - this.minRangeValue)
                / (float) (this.maxRangeValue - this.minRangeValue);

        // Update thumbs and track.
        if (trackHeight < maxThumbHeight) {
            padding = (maxThumbHeight - trackHeight) / 2;
            this.trackCoords.top = getPaddingTop() + padding;
            setThumbPosition(this.minThumb, minPos, this.minThumbOffset, getPaddingTop());
            setThumbPosition(this.maxThumb, maxPos, this.maxThumbOffset, getPaddingTop());
        } else {
            this.trackCoords.top = getPaddingTop();
            // Here the track is at least as tall as the thumbs, so the thumbs are moved down by
            // half the height difference instead.
            padding = (trackHeight - maxThumbHeight) / 2;
            setThumbPosition(this.minThumb, minPos, this.minThumbOffset, getPaddingTop() + padding);
            setThumbPosition(this.maxThumb, maxPos, this.maxThumbOffset, getPaddingTop() + padding);
        }
        this.trackCoords.left = getPaddingLeft();
        this.trackCoords.right = viewWidth;
        this.trackCoords.bottom = this.trackCoords.top + trackHeight;
        this.track.setBounds(this.trackCoords);
        if (this.progressBar != null) {
            // The progress bar spans from the centre of the min thumb to the centre of the max
            // thumb and shares the track's vertical extent.
            int left = this.minThumb.getBounds().left + (this.minThumb.getIntrinsicWidth() / 2);
            int right = this.maxThumb.getBounds().left + (this.maxThumb.getIntrinsicWidth() / 2);
            this.progressBar.setBounds(left, this.trackCoords.top, right, this.trackCoords.bottom);
        }
    }
    private void setThumbPosition(Drawable thumb, float position, int thumbOffset, int topOffset) {
        // Travel width is the content width minus one thumb width, so a thumb at position 1 still
        // fits inside the padding when the offset is 0.
        int thumbXMin = (getWidth() - getPaddingLeft() - getPaddingRight());
        int thumbWidth = thumb.getIntrinsicWidth();
        int thumbHeight = thumb.getIntrinsicHeight();
        thumbXMin -= thumbWidth;
        // The offset widens the travel on both sides; with width 300, no padding, a 20px thumb and
        // offset 10, position 0 gives left -10 and position 1 gives left 290.
        int thumbX = (int)(position * (thumbXMin + (2 * thumbOffset)));
        thumbX = getPaddingLeft() + thumbX - thumbOffset;
        thumb.setBounds(thumbX, topOffset, thumbX + thumb.getIntrinsicWidth(), topOffset + thumbHeight);
    }
    private void attemptClaimDrag() {
        // The parent can be null before the view is attached, so the request is skipped then.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }
    private void internalSetMinSelectedValue(int value) {
        // Holds the lower value at or below the upper one, so the min thumb stops at the max thumb
        // while dragging.
        value = Math.min(value, this.selectedMaxValue);
        if (this.selectedMinValue != value) {
            this.selectedMinValue = value;
            dispatchValueChange();
        }
    }
    private void internalSetMaxSelectedValue(int value) {
        // Holds the upper value at or above the lower one, the mirror of the min-side clamp.
        value = Math.max(value, this.selectedMinValue);
        if (this.selectedMaxValue != value) {
            this.selectedMaxValue = value;
            dispatchValueChange();
        }
    }
    /**
     * Reports both selected values together, even when only one of them changed.
     */
    private void dispatchValueChange() {
        if (this.onValuesChangeListener != null) {
            this.onValuesChangeListener.onSelectedValuesChanged(this.selectedMinValue, this.selectedMaxValue);
        }
    }

    // Helper Classes
    public interface OnValuesChangeListener {
        void onSelectedValuesChanged(int minValue, int maxValue);
    }
    /**
     * Drag state for one thumb: whether it is dragging, which pointer owns it and the x positions
     * at down and at the last move.
     */
    private class ThumbEvent {
        private boolean isDragging = false;
        private float downX;
        private float lastMoveX;
        /**
         * INVALID_POINTER_ID marks a thumb that no pointer owns; clear() resets to it when the
         * pointer is lifted.
         */
        private int pointerId = INVALID_POINTER_ID;
        private int pointerIndex = 0;
        public ThumbEvent() { };
        public void clear() {
            this.isDragging = false;
            this.downX = 0;
            this.lastMoveX = 0;
            this.pointerId = INVALID_POINTER_ID;
            this.pointerIndex = 0;
        }
    }
}
