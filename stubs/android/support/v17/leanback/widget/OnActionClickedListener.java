/*
 * Stand-in for the leanback v17 library: OnActionClickedListener, told when an action button is
 * clicked.
 */
package android.support.v17.leanback.widget;

public interface OnActionClickedListener {

    void onActionClicked(Action action);
}
