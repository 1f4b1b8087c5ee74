/*
 * Stand-in for the leanback v17 library: a helper of this stand-in (no leanback API). It shows the
 * items of an ObjectAdapter as child views of a ViewGroup, each made and bound by the item's
 * presenter, and keeps the views in step with the adapter's changes.
 */
package android.support.v17.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class ItemBridge {

    /** Hooks of the owner of the bridge. */
    public static abstract class Callback {
        /** A view holder was made; it is bound right after. */
        public void onCreate(Presenter presenter, Presenter.ViewHolder viewHolder) {
        }

        /** An item view was clicked (only for a clickable bridge). */
        public void onClick(Presenter.ViewHolder viewHolder, Object item) {
        }
    }

    private final ViewGroup mContainer;
    private final Presenter mFallbackPresenter;
    private final Callback mCallback;
    private final boolean mClickable;
    private ObjectAdapter mAdapter;
    private final List<Presenter> mPresenters = new ArrayList<Presenter>();
    private final List<Presenter.ViewHolder> mHolders = new ArrayList<Presenter.ViewHolder>();
    private final List<Object> mItems = new ArrayList<Object>();

    private final ObjectAdapter.DataObserver mObserver = new ObjectAdapter.DataObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            rebind(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (positionStart != mHolders.size()) {
                rebuild();
                return;
            }
            for (int i = positionStart; i < positionStart + itemCount; i++) {
                append(i);
            }
        }
    };

    /**
     * @param fallbackPresenter used for items the adapter has no presenter for (may be null)
     * @param clickable whether item views report clicks to the callback
     */
    public ItemBridge(ViewGroup container, Presenter fallbackPresenter, Callback callback,
            boolean clickable) {
        mContainer = container;
        mFallbackPresenter = fallbackPresenter;
        mCallback = callback != null ? callback : new Callback() { };
        mClickable = clickable;
    }

    public ObjectAdapter getAdapter() {
        return mAdapter;
    }

    /** Shows the adapter's items (none for null); setting the same adapter again does nothing. */
    public void setAdapter(ObjectAdapter adapter) {
        if (adapter == mAdapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerObserver(mObserver);
        }
        rebuild();
    }

    /** Binds every item again to its view, as after a change of all of them. */
    public void refresh() {
        if (mAdapter != null && !mHolders.isEmpty()) {
            rebind(0, mHolders.size());
        }
    }

    public int size() {
        return mHolders.size();
    }

    public Presenter getPresenter(int position) {
        return mPresenters.get(position);
    }

    public Presenter.ViewHolder getViewHolder(int position) {
        return mHolders.get(position);
    }

    private Presenter presenterFor(Object item) {
        Presenter presenter = mAdapter.getPresenter(item);
        if (presenter == null) {
            presenter = mFallbackPresenter;
        }
        if (presenter == null) {
            throw new IllegalStateException("No presenter for " + item);
        }
        return presenter;
    }

    private void clear() {
        for (int i = 0; i < mHolders.size(); i++) {
            mPresenters.get(i).onUnbindViewHolder(mHolders.get(i));
        }
        mPresenters.clear();
        mHolders.clear();
        mItems.clear();
        mContainer.removeAllViews();
    }

    private void rebuild() {
        boolean hadFocus = mContainer.hasFocus();
        clear();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.size(); i++) {
                append(i);
            }
        }
        if (hadFocus) {
            mContainer.requestFocus();
        }
    }

    private void append(int position) {
        Object item = mAdapter.get(position);
        Presenter presenter = presenterFor(item);
        final Presenter.ViewHolder holder = presenter.onCreateViewHolder(mContainer);
        mPresenters.add(presenter);
        mHolders.add(holder);
        mItems.add(item);
        mContainer.addView(holder.view);
        if (mClickable) {
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = mHolders.indexOf(holder);
                    if (index >= 0) {
                        mCallback.onClick(holder, mItems.get(index));
                    }
                }
            });
        }
        mCallback.onCreate(presenter, holder);
        presenter.onBindViewHolder(holder, item);
    }

    private void rebind(int positionStart, int itemCount) {
        for (int i = positionStart; i < positionStart + itemCount; i++) {
            if (i >= mHolders.size() || i >= mAdapter.size()) {
                rebuild();
                return;
            }
            Object item = mAdapter.get(i);
            if (presenterFor(item) != mPresenters.get(i)) {
                rebuild();
                return;
            }
            mItems.set(i, item);
            mPresenters.get(i).onBindViewHolder(mHolders.get(i), item);
        }
    }
}
