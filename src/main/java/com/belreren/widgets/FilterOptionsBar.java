/*
 * Holds the filter, sort, best and guide buttons of a reviews list and reports taps to a
 * WidgetListener. onFinishInflate wires all four buttons and keeps the guide button, which
 * setSelectedNavigationVo enables only when the navigation item has a buying guide feature id.
 * Sorting is handled here by showing a SortingFragment tagged "sort" that receives the same
 * listener; the other buttons go straight to the listener. Each tap except filter also sends
 * analytics from the hosting activity's tracking tag.
 */
package com.belreren.widgets;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belreren.activities.CnetActivity;
import com.belreren.controllers.SortingFragment;
import com.belreren.model.ReviewsSorting;
import com.belreren.model.remote.NavigationItem;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.TrackingTag;
import com.evlalio.util.Utils;
import com.obrirel.apps.cnet.R;

public class FilterOptionsBar extends LinearLayout implements View.OnClickListener {

    private ImageView guideBtn;

    public static interface WidgetListener {
        public abstract void onFiltersBtn();
        public abstract void onBestBtn();
        public abstract void onSorting(ReviewsSorting sorting);
        public abstract void onGuideBtn();
    }

    private WidgetListener widgetListener;

    public void setWidgetListener(WidgetListener widgetListener) {
        this.widgetListener = widgetListener;
    }

    public FilterOptionsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs onFinishInflate first, since guideBtn is set there; a null item leaves the button as
     * it was.
     */
    public void setSelectedNavigationVo(NavigationItem nav){
        if ( nav != null ){
            if ( Utils.isEmpty(nav.getBuyingGuideFeatureId()) ){
                guideBtn.setEnabled(false);
            }else{
                guideBtn.setEnabled(true);
            }
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();

        findViewById(R.id.filterBtn).setOnClickListener(this);
        findViewById(R.id.sortingBtn).setOnClickListener(this);
        findViewById(R.id.bestBtn).setOnClickListener(this);
        guideBtn = (ImageView)findViewById(R.id.guideBtn);
        guideBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filterBtn:
            {
                // Filter taps only notify the listener and send no analytics.
                if (widgetListener != null) widgetListener.onFiltersBtn();
                break;
            }

            case R.id.sortingBtn:
            {
                // The context must be a FragmentActivity and, for tracking, a CnetActivity.
                FragmentActivity ctx = (FragmentActivity)getContext();
                FragmentManager manager = ctx.getSupportFragmentManager();

                Fragment fragment = manager.findFragmentByTag("sort");
                // A visible sort dialog blocks a second one, and the tap is then not tracked.
                if (fragment != null && fragment.isVisible()) return;

                SortingFragment frag = new SortingFragment();
                // The fragment gets the listener held at the moment of the tap.
                frag.setWidgetListener(widgetListener);
                frag.show(manager, "sort");

                TrackingTag tag = ((CnetActivity)getContext()).getTrackingTag();

                Analytics.trackButtonClick("sort", tag);
                Analytics.trackScreenView(tag);
                break;
            }

            case R.id.bestBtn:
            {
                // Best notifies the listener before tracking and logs both a button click and a
                // screen view; guide logs only the button click.
                if (widgetListener != null) widgetListener.onBestBtn();

                TrackingTag tag = ((CnetActivity)getContext()).getTrackingTag();

                Analytics.trackButtonClick("best", tag);
                Analytics.trackScreenView(tag);
                break;
            }

            case R.id.guideBtn:
            {
                if ( widgetListener != null ) widgetListener.onGuideBtn();

                TrackingTag tag = ((CnetActivity)getContext()).getTrackingTag();

                Analytics.trackButtonClick("guide", tag);

                break;
            }
        }
    }

}
