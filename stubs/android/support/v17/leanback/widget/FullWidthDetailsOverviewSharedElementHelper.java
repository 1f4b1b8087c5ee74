/*
 * Stand-in for the leanback v17 library: FullWidthDetailsOverviewSharedElementHelper, which gives
 * the logo of a details row the shared element name of the activity's enter transition once the
 * logo is bound.
 */
package android.support.v17.leanback.widget;

import android.app.Activity;

public class FullWidthDetailsOverviewSharedElementHelper
        extends FullWidthDetailsOverviewRowPresenter.Listener {

    private String mSharedElementName;

    public FullWidthDetailsOverviewSharedElementHelper() {
    }

    public void setSharedElementEnterTransition(Activity activity, String sharedElementName) {
        mSharedElementName = sharedElementName;
    }

    @Override
    public void onBindLogo(FullWidthDetailsOverviewRowPresenter.ViewHolder viewHolder) {
        if (mSharedElementName != null) {
            viewHolder.getLogoViewHolder().view.setTransitionName(mSharedElementName);
        }
    }
}
