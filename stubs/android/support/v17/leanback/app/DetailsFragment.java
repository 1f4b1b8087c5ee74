/*
 * Stand-in for the leanback v17 library: DetailsFragment, a framework Fragment showing the rows of
 * an ObjectAdapter one below the other, each by its row presenter, in a vertical scroller. Clicks
 * on row items go to the OnItemViewClickedListener. Between prepareEntranceTransition and
 * startEntranceTransition the rows whose presenter takes part in the entrance stay hidden; they
 * fade in on start.
 */
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v17.leanback.widget.ItemBridge;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class DetailsFragment extends Fragment {

    private ObjectAdapter mAdapter;
    private OnItemViewClickedListener mOnItemViewClickedListener;
    private ItemBridge mRows;
    private boolean mEntrancePending;

    private final OnItemViewClickedListener mClickRelay = new OnItemViewClickedListener() {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (mOnItemViewClickedListener != null) {
                mOnItemViewClickedListener.onItemClicked(itemViewHolder, item, rowViewHolder, row);
            }
        }
    };

    public DetailsFragment() {
    }

    public void setAdapter(ObjectAdapter adapter) {
        mAdapter = adapter;
        if (mRows != null) {
            mRows.setAdapter(adapter);
        }
    }

    public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        mOnItemViewClickedListener = listener;
    }

    /** Hides the rows that take part in the entrance until startEntranceTransition. */
    public void prepareEntranceTransition() {
        mEntrancePending = true;
        applyEntranceState();
    }

    /** Fades in the rows hidden by prepareEntranceTransition. */
    public void startEntranceTransition() {
        if (mEntrancePending) {
            mEntrancePending = false;
            applyEntranceState();
        }
    }

    /** Binds every row again to its view. */
    void refreshRows() {
        if (mRows != null) {
            mRows.refresh();
        }
    }

    private static boolean takesPartInEntrance(Presenter presenter) {
        return presenter instanceof RowPresenter
                && ((RowPresenter) presenter).isParticipatingEntranceTransition();
    }

    private void applyEntranceState() {
        if (mRows == null) {
            return;
        }
        for (int i = 0; i < mRows.size(); i++) {
            if (takesPartInEntrance(mRows.getPresenter(i))) {
                updateRowVisibility(mRows.getViewHolder(i).view);
            }
        }
    }

    private void updateRowVisibility(View rowView) {
        if (mEntrancePending) {
            rowView.setVisibility(View.INVISIBLE);
        } else if (rowView.getVisibility() != View.VISIBLE) {
            rowView.setAlpha(0f);
            rowView.setVisibility(View.VISIBLE);
            // The entrance here is a plain 300 ms alpha animation on each row view, where the
            // library runs it through the framework transition system.
            rowView.animate().alpha(1f).setDuration(300);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The rows sit in a ScrollView that holds a view for every row at once, unlike the
        // library's recycling vertical grid.
        final ScrollView scroller = new ScrollView(getActivity());
        scroller.setFillViewport(true);
        LinearLayout rows = new LinearLayout(getActivity());
        rows.setOrientation(LinearLayout.VERTICAL);
        scroller.addView(rows, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mRows = new ItemBridge(rows, null, new ItemBridge.Callback() {
            @Override
            public void onCreate(Presenter presenter, Presenter.ViewHolder viewHolder) {
                ((RowPresenter.ViewHolder) viewHolder).setOnItemViewClickedListener(mClickRelay);
                if (mEntrancePending && takesPartInEntrance(presenter)) {
                    viewHolder.view.setVisibility(View.INVISIBLE);
                }
            }
        }, false);
        mRows.setAdapter(mAdapter);
        scroller.post(new Runnable() {
            @Override
            public void run() {
                if (!scroller.hasFocus()) {
                    scroller.requestFocus();
                }
            }
        });
        return scroller;
    }

    @Override
    public void onDestroyView() {
        if (mRows != null) {
            mRows.setAdapter(null);
            mRows = null;
        }
        super.onDestroyView();
    }
}
