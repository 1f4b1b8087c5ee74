/*
 * Shows adapter items in one horizontal row that the user drags and flings, creating only the
 * child views needed to cover the width. onLayout fills from the left edge on a first layout, or
 * rebuilds the former visible range after a data change. Touch handling turns drags into
 * actionMove calls, which move off-screen children into a recycle cache, add children on either
 * side and place every child with positionItems. On release a Runnable posted to a Handler
 * advances a friction-damped position about every 16 ms until isListIdle holds. Child 0 starts at
 * mListLeft plus mListLeftOffset, and mFirstItemPosition and mLastItemPosition hold the adapter
 * positions of the first and last child.
 */
package com.pritavel.core.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.LinkedList;

public class HorizontalListView extends AdapterView<Adapter> {
    
    /**
     * Chooses where addAndMeasureChild inserts a child: LEFT puts it at index 0, RIGHT appends it
     * after the last child.
     */
    private enum LAYOUT_MODE {
        RIGHT,
        LEFT
    }
    
    private Adapter mAdapter;
    
    /**
     * Adapter positions of child 0 and the last child; mLastItemPosition is -1 before the first
     * fill so that fillListRight's first increment yields item 0.
     */
    private int mFirstItemPosition, mLastItemPosition;
    
    /**
     * Left edge of the first child saved by the data observer; fillGap then advances it as its
     * running layout coordinate.
     */
    private int mFirstItemLeft;
    
    private int mLastItemRight;
    
    private final int INVALID_VALUE = -1;
    
    private final int DEFAULT_VALUE = 0;
    
    private final int MINIMUM_VALUE = 1;
    
    /**
     * Origin of the row set by actionMove to mListLeftBegin plus the drag distance; positionItems
     * may shift it so the last item ends at the right edge.
     */
    private int mListLeft = DEFAULT_VALUE;
    
    /**
     * Widths of children removed from the left are added and widths of children added on the left
     * are subtracted, so mListLeft plus this value stays the left edge of child 0. Removing a 120
     * px child adds 120; prepending an 80 px child subtracts 80.
     */
    private int mListLeftOffset;
    
    /**
     * Fraction of this view's height given to every child as an exact height in
     * addAndMeasureChild; a 200 px tall list measures children 180 px high.
     */
    private float verticalSpacing = 0.9f;
    
    /**
     * Views removed by removeNonVisibleViews, handed back to the adapter as convertView by
     * getScrappedView in first-in, first-out order.
     */
    private final LinkedList<View> mCachedChildViews = new LinkedList<View>();
    
    /**
     * Caps the time step of one fling frame in milliseconds, so a late frame moves the list by at
     * most 50 ms worth of velocity.
     */
    private static final int MAX_DURATION = 50;
    
    private static final int PIXELS_PER_SECOND = 1000;
    
    private static final float POSITION_TOLERANCE = 0.4f;
    
    /**
     * Thresholds for isListIdle: the fling stops once speed drops below 0.5 px per second, and the
     * position tests compare against the very wide ceiling and floor below.
     */
    private static final float VELOCITY_TOLERANCE = 0.5f;
    
    private float mCeilPosition = Integer.MAX_VALUE;
    
    private float mFloorPosition = Integer.MIN_VALUE;
    
    /**
     * Fling velocity in pixels per second, set from the velocity tracker on release and damped
     * each frame by updateViewFactors.
     */
    private float mVelocity;
    
    /**
     * Fling target for mListLeft in pixels; actionUp starts it at mListLeft and each frame adds
     * the distance covered.
     */
    private float mPosition;
    
    /**
     * Multiplies the velocity once per fling frame; at 0.97 a velocity of 1000 px/s falls below
     * the 0.5 px/s idle threshold after about 250 frames.
     */
    private Float mFrictionFactor = 0.97f;
    
    private long mLastTime = 0;
    
    /**
     * RESTING when no gesture is active or the list is empty, CLICK after a down on a non-empty
     * list, SCROLL once horizontal travel passes mTouchSlop.
     */
    private int mTouchState = TOUCH_RESTING;
    
    private static final int TOUCH_RESTING = 0;
    
    private static final int TOUCH_CLICK = 1;
    
    private static final int TOUCH_SCROLL = 2;
    
    private int mPrevX;
    
    private int mPrevY;
    
    private int mTouchSlop;
    
    private VelocityTracker mVelocityTracker;
    
    /**
     * X of the down event; drag distances are measured from it rather than from the previous
     * event.
     */
    private int mTouchStartX;
    
    /**
     * Value of mListLeft at the start of a drag or fling frame, derived from child 0's left edge
     * minus mListLeftOffset.
     */
    private int mListLeftBegin;
    
    private Handler mHandler;
    
    private Runnable mRunnable;
    
    private int mDividerWidth = 1;
    
    /**
     * True when a move event's x differs from the last recorded x, so moves with no horizontal
     * change neither start nor continue a scroll.
     */
    private boolean scrollItem = false;;
    
    /**
     * Set by positionItems when the last item is pinned to the right edge; onTouchEvent then
     * ignores leftward drags and flings.
     */
    private boolean isRightBoundary = false;
    
    /**
     * Set by positionItems when item 0 is pinned at x 0; onTouchEvent then ignores rightward drags
     * and flings.
     */
    private boolean isLeftBoundary = false;
    
    /**
     * Signed x distance from the down position in the latest scrolling move; its sign picks which
     * boundary flag gates the fling on release.
     */
    private int scrolledDistance;
    
    private Context mContext;
    
    /**
     * Child first touched in the gesture, used by performAction to clear its pressed state and to
     * click only when released over the same child.
     */
    private View prevChildView = null;
    
    /**
     * Set by the observer so the next onLayout rebuilds the saved range with fillGap instead of
     * positioning the existing children.
     */
    private boolean mDataChanged = false;
    
    /**
     * Background resource applied to every child in addAndMeasureChild.
     */
    private int backgroundResourceId = 0;
    
    /**
     * onChanged saves the row's edges, drops all children and any pending fling frame, then
     * relayouts; onInvalidated clears the children through reset.
     */
    private DataSetObserver mDataObserver = new DataSetObserver() {
        
        @Override
        public void onChanged() {
            synchronized(HorizontalListView.this) {
                // Reads the current edges before the children are removed; with no child laid out
                // the next layout starts a fresh fill instead.
                if(getChildCount() > 0) {
                    mFirstItemLeft = getChildAt(0).getLeft();
                    mLastItemRight = getChildAt(getChildCount() -1).getRight();
                    mDataChanged = true;
                }
                removeAllViewsInLayout();
                // Cancels a pending fling frame so it cannot move the list while it is rebuilt.
                mHandler.removeCallbacks(mRunnable);
            }
            requestLayout();
        }
        
        @Override
        public void onInvalidated() {
            reset();
            invalidate();
            requestLayout();
        }
    };
    
    /**
     * Creates the Handler on the constructing thread, so fling frames run on that thread's looper.
     */
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        ViewConfiguration configuration = ViewConfiguration.get(mContext);
        mTouchSlop = configuration.getScaledTouchSlop();
        mHandler = new Handler();
    }

    public void setBackgroundResourceId(int backgroundResourceId) {
        this.backgroundResourceId = backgroundResourceId;
    }

    public int getBackgroundResourceId() {
        return backgroundResourceId;
    }

    /**
     * Re-reads the touch slop and removes all children, so the next layout refills from item 0 at
     * the left edge.
     */
    private synchronized void reset() {
        ViewConfiguration configuration = ViewConfiguration.get(mContext);
        mTouchSlop = configuration.getScaledTouchSlop();
        removeAllViewsInLayout();
        requestLayout();
    }
    
    public void setDividerWidth(int dividerWidth) {
        mDividerWidth = dividerWidth;
    }

    public int getDividerWidth() {
        return mDividerWidth;
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * No selection is kept, so this returns null and setSelection does nothing.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if(mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        // A null adapter just clears the list; the previous adapter's observer is removed first so
        // old data changes cannot trigger relayouts.
        if(mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // Drops the old children so the next layout starts an empty fill from the first item at
        // the left edge.
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if(mAdapter != null) {
            if(mDataChanged) {
                // After a data change fillGap lays out children directly; positionItems is not
                // called on this pass.
                fillGap();
                mDataChanged = false;
            } else {
                if(getChildCount() == 0) {
                    // An empty list always restarts from the first item at the left edge.
                    mFirstItemPosition = DEFAULT_VALUE;
                    mListLeft = DEFAULT_VALUE;
                    mListLeftOffset = DEFAULT_VALUE;
                    // With 100 px items on a 350 px wide view, fillListRight adds items 0 to 3,
                    // stopping once the summed widths reach 400.
                    mLastItemPosition = -1;                
                    fillListRight(mListLeft, DEFAULT_VALUE);
                }
                // Lays out the children and pins the row to an edge when the first or last item is
                // attached.
                positionItems();
                invalidate();
            }
        }
    }
    
    // Rebuilds the previously visible range after a data change, starting at the old left edge.
    private void fillGap() {
        // Only the previously visible positions are rebuilt, so growing data only shows up after a
        // later scroll. The range is first clamped to the adapter's current item count.
        mLastItemPosition = Math.min(mLastItemPosition, mAdapter.getCount() - 1);
        // Clamps the old range to the new count: with 3 items left and an old range of 2 to 5 the
        // range becomes 2 to 2; with an empty adapter the loop adds nothing.
        mFirstItemPosition = Math.max(DEFAULT_VALUE, Math.min(mFirstItemPosition, mLastItemPosition));
        for (int i = mFirstItemPosition; i <= mLastItemPosition; i++) {
            View child = mAdapter.getView(i, getScrappedView(), this);
            addAndMeasureChild(child, LAYOUT_MODE.RIGHT);            
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();            
            // Each child is placed at the running left edge, which then advances by its width plus
            // mDividerWidth.
            child.layout(mFirstItemLeft, DEFAULT_VALUE, mFirstItemLeft + width, DEFAULT_VALUE + height);            
            mFirstItemLeft += width + mDividerWidth;
            // The first child crossing the view's right edge becomes the last position, which ends
            // the loop.
            if(child.getRight() > getWidth())  {
                if(i <= mLastItemPosition) {
                    isRightBoundary = false;
                    mLastItemPosition = i;
                }
            }
        }
    }

    /**
     * dx is how far positionItems will move child 0, so edges are tested where they will be after
     * the move; the right side is filled before the left.
     */
    private void fillList(final int dx) {
        int edge = getChildAt(getChildCount() -1).getRight();
        fillListRight(edge, dx);
        
        edge = getChildAt(0).getLeft();
        fillListLeft(edge, dx);
    }

    /**
     * Prepends earlier items while the shifted left edge is still right of 0 and item 0 is not yet
     * attached; each width is taken off mListLeftOffset so child 0's coordinate stays consistent.
     */
    private void fillListLeft(int leftEdge, final int dx) {
        while((leftEdge + dx) > DEFAULT_VALUE && mFirstItemPosition > DEFAULT_VALUE) {
            mFirstItemPosition--;
            View child = mAdapter.getView(mFirstItemPosition, getScrappedView(), this);
            addAndMeasureChild(child, LAYOUT_MODE.LEFT);
            int childWidth = child.getMeasuredWidth();
            leftEdge -= childWidth;
            mListLeftOffset -= childWidth;             
        }        
    }

    /**
     * Appends later items until the shifted right edge reaches the view width or the adapter's
     * last item is attached.
     */
    private void fillListRight(int rightEdge, final int dx) {
        while((rightEdge + dx) < getWidth() && mLastItemPosition < mAdapter.getCount() - 1) {
            mLastItemPosition++;
            View child = mAdapter.getView(mLastItemPosition, getScrappedView(), this);
            addAndMeasureChild(child, LAYOUT_MODE.RIGHT);
            int childWidth = child.getMeasuredWidth();
            rightEdge += childWidth;
        }        
    }

    /**
     * Returns the oldest cached view, or null so the adapter creates a new one.
     */
    private View getScrappedView() {
        return (mCachedChildViews.size() == 0 ? null : mCachedChildViews.removeFirst());
    }

    // Moves children scrolled fully out of view into the recycle cache, always keeping at least one child.
    private void removeNonVisibleViews(final int dx) {
        int childCount = getChildCount();
        // While items remain to the right, every child ending left of 0 is cached; once the last
        // item is attached at most one child is removed per call.
        if(mLastItemPosition < mAdapter.getCount() - 1 && childCount > 1) {
            View child = getChildAt(0);
            while(child != null && child.getRight() < DEFAULT_VALUE) {
                mCachedChildViews.addLast(child);                
                // Removed widths are added to the offset, so the remaining children keep their
                // positions.
                mListLeftOffset += child.getMeasuredWidth();
                removeViewInLayout(child);
                childCount--;    
                mFirstItemPosition++;
                if(childCount > 1) {
                    child = getChildAt(0);
                } else {
                    child = null;
                }
            }                    
        } else if(mLastItemPosition == mAdapter.getCount() - 1 && childCount > 1){
            View child = getChildAt(0);
            if(child != null && child.getRight() < DEFAULT_VALUE) {
                removeViewInLayout(child);
                childCount--;    
                mFirstItemPosition++;                        
                mCachedChildViews.addLast(child);
                mListLeftOffset += child.getMeasuredWidth();        
            }
        }
        
        // Mirrors the left side: children starting past the right edge are cached, all of them
        // while item 0 is not attached and at most one when it is.
        if(mFirstItemPosition != DEFAULT_VALUE && childCount > 1) {
            View child = getChildAt(childCount - 1);
            while(child != null && child.getLeft() > this.getWidth()) {
                mCachedChildViews.addLast(child);
                removeViewInLayout(child);
                childCount--;
                mLastItemPosition--;
                if(childCount > 1) {
                    child = getChildAt(childCount - 1);
                } else {
                    child = null;
                }
            }
        } else if(mFirstItemPosition == DEFAULT_VALUE && childCount > 1) {
            View child = getChildAt(childCount - 1);
            if(child.getLeft() > this.getWidth()) {
                removeViewInLayout(child);
                childCount--;
                mCachedChildViews.addLast(child);
                mLastItemPosition--;                
            }
        }

    }

    /**
     * Attaches the child without requesting a new layout, giving WRAP_CONTENT params when it has
     * none, and measures it with unbounded width and an exact height of verticalSpacing times this
     * view's height. A view of height 0 gives children height 0.
     */
    private void addAndMeasureChild(final View child, LAYOUT_MODE layoutModes) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if(params == null) {
            params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        int index = (layoutModes == LAYOUT_MODE.LEFT) ? 0 : -1;
        child.setBackgroundResource(getBackgroundResourceId());
        addViewInLayout(child, index, params, true);
        child.setDrawingCacheEnabled(true);
        int size = (int) (getHeight() * verticalSpacing);
        child.measure(MeasureSpec.makeMeasureSpec(DEFAULT_VALUE, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }
    
    /**
     * With width 500, divider 1, origin -100 and three 150 px children ending at the last item,
     * the row ends at 352, so mListLeft grows by 148 and the row ends at 500. An origin at or
     * right of 0 on item 0 is laid out at 0, which wins over the right alignment.
     */
    private void positionItems() {
        int left = mListLeft + mListLeftOffset;
        if(mLastItemPosition == mAdapter.getCount() - 1) {
            for (int index = 0; index < getChildCount(); index++) {
                View child = getChildAt(index);
                int childWidth = child.getMeasuredWidth();
                left += childWidth + mDividerWidth;
            }
            if(left - mDividerWidth < this.getWidth()) {
                int offset = getWidth() - left + mDividerWidth;
                mListLeft += offset;
                isRightBoundary = true;
            } else {
                isRightBoundary = false;
            }
        } else {
            isRightBoundary = false;
        }
        
        left = mListLeft + mListLeftOffset;
        if(mFirstItemPosition == DEFAULT_VALUE) {       
            if(left >= DEFAULT_VALUE) {
                left = DEFAULT_VALUE;
                isLeftBoundary = true;
            } else {
                isLeftBoundary = false;
            }
        } else {
            isLeftBoundary = false;
        }
        
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            child.layout(left, DEFAULT_VALUE, left + childWidth, DEFAULT_VALUE + childHeight);
            
            // Runs once per child laid out, so the listener hears onScroll getChildCount() times
            // per layout pass.
            invokeOnItemScrollListener();
            left += childWidth + mDividerWidth;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean flag = false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            actionDown(event);
            break;
        case MotionEvent.ACTION_MOVE:
            flag = startScrollIfNeeded(event);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            actionUp(DEFAULT_VALUE);
            break;
        default:
            break;
        }
        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = true;
        // Down and move always return true; up and other actions return false only when no child
        // is attached.
        if (getChildCount() == 0) {
            flag = false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            actionDown(event);
            performAction((int) event.getX(), (int) event.getY(), ACTION_DOWN);
            flag = true;
            break;
        case MotionEvent.ACTION_MOVE:
            performAction((int) event.getX(), (int) event.getY(), ACTION_MOVE);
            // Only a change of x counts as movement, so purely vertical moves never scroll the
            // row.
            if (((int) event.getX()) != mPrevX) {
                mPrevX = (int) event.getX();
                mPrevY = (int) event.getY();
                scrollItem = true;
            } else {
                scrollItem = false;
            }
            if (mTouchState == TOUCH_CLICK && scrollItem) {
                startScrollIfNeeded(event);
            }
            if (mTouchState == TOUCH_SCROLL && scrollItem) {
                // Down at x 300 and a move to x 220 give -80, and actionMove places the row 80 px
                // left of where it was at the down.
                scrolledDistance = (int) event.getX() - mTouchStartX;
                // Rightward drags are ignored while item 0 is pinned at the left edge, leftward
                // drags while the last item is pinned at the right edge.
                if (scrolledDistance >= DEFAULT_VALUE) {
                    if(!isLeftBoundary) {
                        mVelocityTracker.addMovement(event);
                        actionMove(scrolledDistance);
                    }
                } else if (scrolledDistance < DEFAULT_VALUE) {
                    if(!isRightBoundary) {
                        mVelocityTracker.addMovement(event);
                        actionMove(scrolledDistance);
                    }
                } 
            }
            flag = true;
            break;
        case MotionEvent.ACTION_UP:
            float velocity = 0;
            performAction((int) event.getX(), (int) event.getY(), ACTION_UP);
            switch (mTouchState) {
            case TOUCH_SCROLL:
                // Velocity is computed only for a scroll; a tap releases with zero velocity and
                // the fling frame just settles the row.
                mVelocityTracker.addMovement(event);
                mVelocityTracker.computeCurrentVelocity(PIXELS_PER_SECOND);
                velocity = mVelocityTracker.getXVelocity();
                break;
            default:
                break;
            }
            // The same boundary checks as for moves decide whether a fling starts.
            if(scrolledDistance >= DEFAULT_VALUE ) {
                if(!isLeftBoundary) {
                    actionUp(velocity);
                }
            } else if(scrolledDistance < DEFAULT_VALUE) {
                if(!isRightBoundary) {
                    actionUp(velocity);
                }
            }
            break;
        default:
            break;
        }
        return flag;
    }
    
    /**
     * Codes for performAction with the same values as MotionEvent's ACTION_DOWN, ACTION_UP and
     * ACTION_MOVE.
     */
    private final int ACTION_DOWN = 0;
    private final int ACTION_MOVE = 2;
    private final int ACTION_UP = 1;
    
    // Tracks the pressed state of the touched child and fires an item click on a tap.
    private void performAction(final int x, final int y, final int status) {
        int index = getChildIndex(x, y);
        if(index != INVALID_VALUE) {
            View view = getChildAt(index);
            // Children are kept in adapter order, so child index plus mFirstItemPosition is the
            // adapter position.
            int position = mFirstItemPosition + index;
            long id = mAdapter.getItemId(position);
            if(prevChildView == null) {
                prevChildView = view;
            }
            // When the finger is over a different child than the one first touched, a move clears
            // that child's press and an up forgets it without a click.
            if(prevChildView != view) {
                switch (status) {
                case ACTION_DOWN:
                    
                    break;
                case ACTION_MOVE:
                    if(prevChildView.isPressed()) {
                        prevChildView.setPressed(false);
                    }
                    break;
                case ACTION_UP:
                    prevChildView = null;
                    break;
                default:
                    break;
                }
            } else {
                switch (status) {
                case ACTION_DOWN:
                    prevChildView.setPressed(true);
                    break;
                case ACTION_MOVE:
                    
                    break;
                case ACTION_UP:
                    prevChildView.setPressed(false);
                    prevChildView = null;
                    // The click fires only if the gesture never became a scroll.
                    if(mTouchState == TOUCH_CLICK) {
                        performItemClick(view, position, id);
                    }
                    break;
                default:
                    break;
                }
            }
        } else if(prevChildView != null) {
            if(prevChildView.isPressed()) {
                prevChildView.setPressed(false);
                prevChildView = null;
            }
        }
    }
    
    /**
     * Returns the index of the first child whose hit rectangle contains the point, or -1.
     */
    private int getChildIndex(int x, int y) {
        Rect mRect = null;
        if (mRect == null) {
            mRect = new Rect();
        }
        for(int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            child.getHitRect(mRect);
            if(mRect.contains(x, y)) {
                return index;
            }
        }        
        return INVALID_VALUE;
    }

    /**
     * With a touch slop of 16, a move 20 px from the down position switches to scrolling and
     * returns true so the intercept takes the gesture.
     */
    private boolean startScrollIfNeeded(MotionEvent event) {
        boolean startScroll = false;
        final int xPos = (int) event.getX();
        final int distX = Math.abs(xPos - mTouchStartX);
        if (distX > mTouchSlop) {
            mTouchState = TOUCH_SCROLL;
            reportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            startScroll = true;
        }
        return startScroll;
    }

    /**
     * Stops any fling, obtains a fresh velocity tracker and reports idle until a scroll starts.
     */
    private void actionDown(MotionEvent event) {
        mHandler.removeCallbacks(mRunnable);
        mTouchStartX = (int) event.getX();
        // Records the list origin without the offset for removed and added children, so later
        // moves are relative to the drag start; an empty list stays at rest.
        if(getChildCount() > 0) {
            mListLeftBegin = getChildAt(0).getLeft() - mListLeftOffset;
        }
        mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);
        mTouchState = getChildCount() > 0 ? TOUCH_CLICK : TOUCH_RESTING;
        reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
    }
    
    /**
     * Recycles the tracker and starts a fling from the current mListLeft; the Runnable is created
     * once and reposted for every release.
     */
    private void actionUp(float velocity) {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
 
        if(mRunnable == null) {
            mRunnable = new Runnable() {
                
                @Override
                public void run() {
                    // Each frame recomputes the origin, because removing or adding children
                    // changes mListLeftOffset. The fling ends once no child is left.
                    if(getChildCount() == 0) {
                        reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                        return;
                    }
                    mListLeftBegin = getChildAt(0).getLeft() - mListLeftOffset;
                    long currTime = AnimationUtils.currentAnimationTimeMillis();
                    updateViewFactors(currTime);                
                    // Subtracting mListLeftBegin turns the target position into the distance that
                    // actionMove adds back to it.
                    actionMove((int) mPosition - mListLeftBegin);            
                    if (!isListIdle()) {
                        reportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
                        // Reposts itself about every 16 ms while the list is not idle.
                        mHandler.postDelayed(this, 16);
                    } else {
                        reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                    }
                
                }
            };
        }
        mPosition = mListLeft;
        mVelocity = velocity;
        mLastTime = AnimationUtils.currentAnimationTimeMillis();
        mHandler.post(mRunnable);
        mTouchState = TOUCH_RESTING;
    }


    /**
     * Idle once the speed is under VELOCITY_TOLERANCE and the position lies within the ceiling and
     * floor, widened by POSITION_TOLERANCE.
     */
    public boolean isListIdle() {
        final boolean isStanding = Math.abs(mVelocity) < VELOCITY_TOLERANCE;
        final boolean isBelowCeiling = mPosition - POSITION_TOLERANCE < mCeilPosition;
        final boolean isAboveFloor = mPosition + POSITION_TOLERANCE > mFloorPosition;
        return isStanding && isBelowCeiling && isAboveFloor;
    }

    /**
     * Needs at least one child. With mListLeftBegin 0, distance -50, offset 0 and child 0 at -30,
     * mListLeft becomes -50 and dx is -20.
     */
    private void actionMove(int distance) {
        mListLeft = mListLeftBegin + distance;
        int dx = mListLeft + mListLeftOffset - getChildAt(0).getLeft();
        removeNonVisibleViews(dx);
        fillList(dx);
        positionItems();
        invalidate();
    }
    
    // Advances the fling position by the elapsed time and applies friction to the velocity.
    public void updateViewFactors(long currTime) {
        // At 1200 px/s a 16 ms frame moves 19.2 px; a 200 ms stall is capped to 50 ms, moving 60
        // px. The velocity then drops to 1164.
        int duration = (int) (currTime - mLastTime);
        duration = (duration > MAX_DURATION) ? MAX_DURATION : duration;
        
        final float distance = (mVelocity * duration) / PIXELS_PER_SECOND;
        mPosition += distance;
        mVelocity *= mFrictionFactor;
        mLastTime = currTime;
    }
    
    private int mLastScrollState = OnScrollListener.SCROLL_STATE_IDLE;

    /**
     * Reports only changes of state, and records the state only when a listener is set, so a
     * listener set later still receives the next change.
     */
    void reportScrollStateChange(int newState) {
        if (newState != mLastScrollState) {
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, newState);
                mLastScrollState = newState;
            }
        }
    }
    
    private OnScrollListener mOnScrollListener;

    /**
     * Reports the current range at once, which reads the adapter's count, so a non-null listener
     * needs an adapter set first.
     */
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
        invokeOnItemScrollListener();
    }

    void invokeOnItemScrollListener() {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(this, mFirstItemPosition, getChildCount(), mAdapter.getCount());
        }
    }

    /**
     * State codes reported to onScrollStateChanged: resting, dragging or flinging.
     */
    public interface OnScrollListener {

        public int SCROLL_STATE_IDLE = 0;

        public int SCROLL_STATE_TOUCH_SCROLL = 1;

        public int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(AdapterView<?> view, int scrollState);

        void onScroll(AdapterView<?> view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
