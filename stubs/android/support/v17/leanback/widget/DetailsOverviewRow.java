/*
 * Stand-in for the leanback v17 library: DetailsOverviewRow, the top row of a details screen: an
 * item, its image and an adapter of actions. Its presenter is told when the image or the actions
 * change.
 */
package android.support.v17.leanback.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class DetailsOverviewRow extends Row {

    private final Object mItem;
    private Drawable mImageDrawable;
    private ObjectAdapter mActionsAdapter;
    private final List<Runnable> mListeners = new ArrayList<Runnable>();

    public DetailsOverviewRow(Object item) {
        mItem = item;
    }

    public final Object getItem() {
        return mItem;
    }

    public final Drawable getImageDrawable() {
        return mImageDrawable;
    }

    public final void setImageDrawable(Drawable drawable) {
        mImageDrawable = drawable;
        notifyListeners();
    }

    public final void setImageBitmap(Context context, Bitmap bitmap) {
        setImageDrawable(new BitmapDrawable(context != null ? context.getResources() : null,
                bitmap));
    }

    public final ObjectAdapter getActionsAdapter() {
        return mActionsAdapter;
    }

    public final void setActionsAdapter(ObjectAdapter adapter) {
        mActionsAdapter = adapter;
        notifyListeners();
    }

    final void addListener(Runnable listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    final void removeListener(Runnable listener) {
        mListeners.remove(listener);
    }

    private void notifyListeners() {
        for (Runnable listener : new ArrayList<Runnable>(mListeners)) {
            listener.run();
        }
    }
}
