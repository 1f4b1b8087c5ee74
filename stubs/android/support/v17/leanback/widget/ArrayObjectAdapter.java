/*
 * Stand-in for the leanback v17 library: ArrayObjectAdapter, an ObjectAdapter over a list.
 */
package android.support.v17.leanback.widget;

import java.util.ArrayList;
import java.util.List;

public class ArrayObjectAdapter extends ObjectAdapter {

    private final List<Object> mItems = new ArrayList<Object>();

    public ArrayObjectAdapter(PresenterSelector presenterSelector) {
        super(presenterSelector);
    }

    public ArrayObjectAdapter(Presenter presenter) {
        super(presenter);
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public Object get(int position) {
        return mItems.get(position);
    }

    public int indexOf(Object item) {
        return mItems.indexOf(item);
    }

    public void add(Object item) {
        mItems.add(item);
        notifyItemRangeInserted(mItems.size() - 1, 1);
    }

    public void replace(int position, Object item) {
        mItems.set(position, item);
        notifyItemRangeChanged(position, 1);
    }

    /** Tells the observers that the items in the range changed in place. */
    public void notifyArrayItemRangeChanged(int positionStart, int itemCount) {
        notifyItemRangeChanged(positionStart, itemCount);
    }
}
