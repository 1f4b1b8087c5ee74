// Stand-in for handmark's PullToRefreshBase (Android-PullToRefresh): a vertical layout holding a
// header and the refreshable view. Dragging down while the view is at its top shows the header;
// letting go past the threshold starts a refresh and calls the OnRefreshListener; onRefreshComplete
// hides the header again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final String PULL_LABEL = "Pull to refresh";
    private static final String RELEASE_LABEL = "Release to refresh";
    private static final String REFRESHING_LABEL = "Loading...";

    private final T refreshableView;
    private final LinearLayout header;
    private final TextView statusText;
    private final TextView lastUpdatedText;
    private final int touchSlop;
    private final int threshold;

    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private int pullDistance;

    protected PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The release threshold is a fixed 60dp; the library instead uses the header's own height.
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);

        header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        header.setGravity(Gravity.CENTER);
        statusText = new TextView(context);
        statusText.setGravity(Gravity.CENTER);
        lastUpdatedText = new TextView(context);
        lastUpdatedText.setGravity(Gravity.CENTER);
        lastUpdatedText.setVisibility(GONE);
        header.addView(statusText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.addView(lastUpdatedText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Makes the view that is pulled (called once, from the constructor). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its very top, so a drag down is a pull. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedText.setText(label);
        lastUpdatedText.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
    }

    /**
     * The header is hidden at once, where the library scrolls it away with an animation.
     */
    public void onRefreshComplete() {
        refreshing = false;
        hideHeader();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward pulls at the top are detected; the library's modes also allow
                // pulling from the bottom end.
                if (!dragging && event.getY() - downY > touchSlop && isReadyForPull()) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (dragging || (event.getY() - downY > touchSlop && isReadyForPull())) {
                    dragging = true;
                    showPull((int) Math.max(0, (event.getY() - downY) / 2));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (dragging && pullDistance >= threshold) {
                    dragging = false;
                    // The listener runs at once on ACTION_UP; the library calls it only after
                    // animating the header into its refreshing position.
                    startRefresh();
                } else {
                    dragging = false;
                    hideHeader();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                hideHeader();
                return true;
            default:
                return false;
        }
    }

    private void showPull(int distance) {
        pullDistance = distance;
        statusText.setText(distance >= threshold ? RELEASE_LABEL : PULL_LABEL);
        header.setPadding(0, distance / 2, 0, distance / 2);
        header.setVisibility(VISIBLE);
    }

    private void startRefresh() {
        refreshing = true;
        pullDistance = 0;
        statusText.setText(REFRESHING_LABEL);
        header.setPadding(0, 0, 0, 0);
        header.setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    private void hideHeader() {
        pullDistance = 0;
        statusText.setText(PULL_LABEL);
        header.setPadding(0, 0, 0, 0);
        header.setVisibility(GONE);
    }
}
