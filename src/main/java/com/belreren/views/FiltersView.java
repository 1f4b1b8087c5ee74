/*
 * Filters screen that hosts price, brand and other filter panes in a ViewFlipper switched by three
 * tab toggles, with back, reset and apply actions. setModel and dispose fan out to the three
 * panes. The button actions go to a ViewListener supplied by the host and are then logged as
 * analytics events. Every tracking call casts the context to CnetActivity, so the view must be
 * hosted by that activity type, and because all child lookups happen in onFinishInflate, the other
 * methods work only after inflation.
 */
package com.belreren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ViewFlipper;

import com.belreren.Actions;
import com.belreren.UIFactory;
import com.belreren.activities.CnetActivity;
import com.belreren.model.FiltersModel;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.TrackingTag;
import com.belreren.widgets.NavBar;
import com.pritavel.core.controls.CheckableToggleGroup;
import com.obrirel.apps.cnet.R;

public class FiltersView extends CnetRelativeLayout implements View.OnClickListener {

    /**
     * Optional; every callback site checks it for null, so actions taken without a listener are
     * only logged.
     */
    private ViewListener viewListener;
    private ViewFlipper flipper;
    private NavBar navBar;
    /**
     * Tab selection group whose selected index is used directly as the ViewFlipper child index, so
     * the tab order must match the flipper's child order.
     */
    private CheckableToggleGroup group = new CheckableToggleGroup();
    private PriceFiltersView priceView;
    private BrandFiltersView brandView;
    private OtherFiltersView otherView;
    private View spinner;

    public interface ViewListener {
        void onBack();

        void onApply();

        void onReset();
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public FiltersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void dispose() {
        super.dispose();
        priceView.dispose();
        brandView.dispose();
        otherView.dispose();
    }

    public void setLabel(String text) {
        navBar.setLabel(text);
    }

    /**
     * Shows the spinner while work is running and, when done, removes it from layout rather than
     * just hiding it.
     */
    public void showProcessing(boolean isProcessing) {
        spinner.setVisibility(isProcessing ? VISIBLE : GONE);
    }

    public void setModel(FiltersModel model) {
        priceView.setModel(model);
        brandView.setModel(model);
        otherView.setModel(model);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        navBar = (NavBar) findViewById(R.id.navBar);
        navBar.setUseLogoBar(false);
        navBar.setBackClick(this);

        flipper = (ViewFlipper) findViewById(R.id.viewFlipper);

        priceView = (PriceFiltersView) findViewById(R.id.content1);
        brandView = (BrandFiltersView) findViewById(R.id.content2);
        otherView = (OtherFiltersView) findViewById(R.id.content3);

        View tab1 = findViewById(R.id.tab1);
        View tab2 = findViewById(R.id.tab2);
        View tab3 = findViewById(R.id.tab3);

        group.addButton((Checkable) tab1);
        group.addButton((Checkable) tab2);
        group.addButton((Checkable) tab3);
        // Tab 0 is selected before the listener below is attached, so this initial choice is
        // neither flipped to nor logged by that listener.
        group.setSelectedIndex(0);
        group.setOnSelectedItemChangeListener(new CheckableToggleGroup.SelectedItemChangeListener() {
            @Override
            public void onSelectedItemChange(int selectedIndex) {
                flipper.setDisplayedChild(selectedIndex);

                // Section and action are set on the result of clone() rather than on the
                // activity's own tag, the same pattern used for every event in this class.
                // Example: picking the second tab shows flipper child 1 and logs filter_brand.
                TrackingTag tag = ((CnetActivity) getContext())
                        .getTrackingTag();
                tag = tag.clone();
                tag.setSection(Analytics.Channel.SEARCH.name());
                tag.setAction(Actions.FILTERS_SEARCH);

                switch (selectedIndex) {
                case 0:
                    Analytics.trackClickEvent("filter_price", tag);
                    break;
                case 1:
                    Analytics.trackClickEvent("filter_brand", tag);
                    break;
                case 2:
                    Analytics.trackClickEvent("filter_other", tag);
                    break;
                }
            }
        });

        Button resetBtn = (Button) findViewById(R.id.resetBtn);
        resetBtn.setTypeface(UIFactory.font);
        resetBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset and apply first notify the listener, then log a button click named
                // filter_reset or filter_apply.
                if (viewListener != null)
                    viewListener.onReset();

                TrackingTag tag = ((CnetActivity) getContext())
                        .getTrackingTag();
                tag = tag.clone();
                tag.setSection(Analytics.Channel.SEARCH.name());
                tag.setAction(Actions.FILTERS_SEARCH);

                Analytics.trackButtonClick("filter_reset", tag);
            }
        });

        Button applyBtn = (Button) findViewById(R.id.applyBtn);
        applyBtn.setTypeface(UIFactory.font);
        applyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null)
                    viewListener.onApply();

                TrackingTag tag = ((CnetActivity) getContext())
                        .getTrackingTag();
                tag = tag.clone();
                tag.setSection(Analytics.Channel.SEARCH.name());
                tag.setAction(Actions.FILTERS_SEARCH);

                Analytics.trackButtonClick("filter_apply", tag);
            }
        });

        spinner = findViewById(R.id.spinner);
    }

    /**
     * Handles only the nav bar back button, registered through setBackClick in onFinishInflate;
     * the other buttons have their own listeners.
     */
    @Override
    public void onClick(View v) {
        // Back clicked
        if (viewListener != null)
            viewListener.onBack();

        TrackingTag tag = ((CnetActivity) getContext()).getTrackingTag();
        tag = tag.clone();
        tag.setSection(Analytics.Channel.SEARCH.name());
        tag.setAction(Actions.FILTERS_SEARCH);

        Analytics.trackButtonClick("back", tag);

    }
}
