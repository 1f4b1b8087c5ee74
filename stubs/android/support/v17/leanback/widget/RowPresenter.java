/*
 * Stand-in for the leanback v17 library: RowPresenter, the presenter of a Row. Its view holder
 * knows the bound row and the listener for clicks on the row's items.
 */
package android.support.v17.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class RowPresenter extends Presenter {

    public static class ViewHolder extends Presenter.ViewHolder {
        private Row mRow;
        private OnItemViewClickedListener mOnItemViewClickedListener;

        public ViewHolder(View view) {
            super(view);
        }

        public final Row getRow() {
            return mRow;
        }

        public final void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
            mOnItemViewClickedListener = listener;
        }

        public final OnItemViewClickedListener getOnItemViewClickedListener() {
            return mOnItemViewClickedListener;
        }
    }

    boolean mParticipatingEntranceTransition = true;

    /** Whether the rows of this presenter stay hidden until the fragment's entrance transition. */
    public final boolean isParticipatingEntranceTransition() {
        return mParticipatingEntranceTransition;
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createRowViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ViewHolder rowViewHolder = (ViewHolder) viewHolder;
        boolean sameRow = rowViewHolder.mRow == item;
        rowViewHolder.mRow = (Row) item;
        onBindRowViewHolder(rowViewHolder, (Row) item, sameRow);
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        onUnbindRowViewHolder((ViewHolder) viewHolder);
        ((ViewHolder) viewHolder).mRow = null;
    }

    protected abstract ViewHolder createRowViewHolder(ViewGroup parent);

    /**
     * Shows the row. {@code sameRow} is true when the holder already showed this row and is told
     * that it changed.
     */
    protected abstract void onBindRowViewHolder(ViewHolder viewHolder, Row row, boolean sameRow);

    protected void onUnbindRowViewHolder(ViewHolder viewHolder) {
    }

    static int dp(View view, float value) {
        return (int) (value * view.getResources().getDisplayMetrics().density + 0.5f);
    }
}
