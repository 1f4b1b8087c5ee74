/*
 * Stand-in for the leanback v17 library: Presenter, which makes a view for an item and binds the
 * item to it. Built on plain Android views.
 */
package android.support.v17.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class Presenter {

    /** Holds the view a presenter made. */
    public static class ViewHolder {
        public final View view;

        public ViewHolder(View view) {
            this.view = view;
        }
    }

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(ViewHolder viewHolder, Object item);

    /** Releases what onBindViewHolder took; the default keeps nothing. */
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
