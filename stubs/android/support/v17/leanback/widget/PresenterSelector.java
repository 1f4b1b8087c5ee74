/*
 * Stand-in for the leanback v17 library: PresenterSelector, which picks the presenter for an item.
 */
package android.support.v17.leanback.widget;

public abstract class PresenterSelector {

    public abstract Presenter getPresenter(Object item);
}
