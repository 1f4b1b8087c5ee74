/*
 * Stand-in for the leanback v17 library: SparseArrayObjectAdapter, an ObjectAdapter whose items
 * are kept in the order of their integer keys.
 */
package android.support.v17.leanback.widget;

import android.util.SparseArray;

public class SparseArrayObjectAdapter extends ObjectAdapter {

    private final SparseArray<Object> mItems = new SparseArray<Object>();

    public SparseArrayObjectAdapter() {
        super();
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public Object get(int position) {
        return mItems.valueAt(position);
    }

    /** Puts the item under the key, replacing what the key held. */
    public void set(int key, Object item) {
        int index = mItems.indexOfKey(key);
        if (index >= 0) {
            mItems.setValueAt(index, item);
            notifyItemRangeChanged(index, 1);
        } else {
            mItems.put(key, item);
            notifyChanged();
        }
    }
}
