/*
 * Stand-in for the leanback v17 library: ObjectAdapter, a list of items with the presenters that
 * show them and observers told of each change.
 */
package android.support.v17.leanback.widget;

import java.util.ArrayList;
import java.util.List;

public abstract class ObjectAdapter {

    /** Told when the adapter's items change. */
    public static abstract class DataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }
    }

    private final PresenterSelector mPresenterSelector;
    private final List<DataObserver> mObservers = new ArrayList<DataObserver>();

    public ObjectAdapter() {
        mPresenterSelector = null;
    }

    public ObjectAdapter(PresenterSelector presenterSelector) {
        mPresenterSelector = presenterSelector;
    }

    public ObjectAdapter(final Presenter presenter) {
        this(new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object item) {
                return presenter;
            }
        });
    }

    /** The presenter for the item, or null when the adapter has no selector. */
    public final Presenter getPresenter(Object item) {
        return mPresenterSelector == null ? null : mPresenterSelector.getPresenter(item);
    }

    public abstract int size();

    public abstract Object get(int position);

    public final void registerObserver(DataObserver observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public final void unregisterObserver(DataObserver observer) {
        mObservers.remove(observer);
    }

    protected final void notifyChanged() {
        for (DataObserver observer : new ArrayList<DataObserver>(mObservers)) {
            observer.onChanged();
        }
    }

    protected final void notifyItemRangeChanged(int positionStart, int itemCount) {
        for (DataObserver observer : new ArrayList<DataObserver>(mObservers)) {
            observer.onItemRangeChanged(positionStart, itemCount);
        }
    }

    protected final void notifyItemRangeInserted(int positionStart, int itemCount) {
        for (DataObserver observer : new ArrayList<DataObserver>(mObservers)) {
            observer.onItemRangeInserted(positionStart, itemCount);
        }
    }
}
