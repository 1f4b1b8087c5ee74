/*
 * Shows the filter options for one product node and lets the user reset them, apply them or back
 * out. onCreateSafe builds the view and gets the node id from the intent, falling back to the
 * category's id. It then starts the filter load through the shared model and builds a tracking tag
 * from the section extra. While resumed, the activity listens for SELECTED_FILTER_OPTIONS_CHANGED;
 * the model callback either hands the options to the view or shows the error, and clears the task
 * either way. Apply returns RESULT_OK, or opens MainActivity on the category's reviews when a
 * category was passed in.
 */
package com.belreren.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belreren.Actions;
import com.belreren.model.AssetType;
import com.belreren.model.CnetModel;
import com.belreren.model.FiltersModel;
import com.belreren.model.remote.NavigationItem;
import com.belreren.model.remote.ProductCategory;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.TrackingTag;
import com.belreren.views.FiltersView;
import com.evlalio.util.Utils;
import com.obrirel.apps.cnet.R;

public class FiltersActivity extends CnetActivity implements CnetModel.ModelListener {
    private static final String TAG = FiltersActivity.class.getSimpleName();

    public static final String EXTRA_FILTERS_LABEL = "extraFiltersLabel";
    public static final String EXTRA_PRODUCT_NODE_ID = "productNodeId";
    public static final String EXTRA_PRODUCT_CATEGORY = "extraProductCategory";

    private FiltersView view;
    private FiltersModel filtersModel;
    private String productNodeId;
    private ProductCategory productCategory;

    @Override
    protected void onCreateSafe(Bundle bundle) {
        super.onCreateSafe(bundle);

        String filtersLabel = getIntent().getStringExtra(EXTRA_FILTERS_LABEL);
        view = (FiltersView) View.inflate(FiltersActivity.this, R.layout.filters, null);

        if (!TextUtils.isEmpty(filtersLabel)) {
            view.setLabel(filtersLabel);
        }

        view.setViewListener(viewListener);
        setContentView(view);

        productNodeId = getIntent().getStringExtra(EXTRA_PRODUCT_NODE_ID);
        productCategory = (ProductCategory)getIntent().getSerializableExtra(EXTRA_PRODUCT_CATEGORY);
        // For example, an empty node id with a category extra uses the category's id; with
        // neither, the error below is shown and nothing is loaded.
        if (Utils.isEmpty(productNodeId) && productCategory != null)
        {
            productNodeId = productCategory.getId();
        }

        if (Utils.isEmpty(productNodeId)) {
            // isPaused is already false here, because CnetActivity.onCreate clears it before
            // calling onCreateSafe, so the dialog is shown.
            showError(getString(R.string.err_incorrect_category_id));

        } else {
            fetchFilters();

            Analytics.Channel section = (Analytics.Channel) getIntent().getSerializableExtra("section");
            TrackingTag tag = new TrackingTag();
            // The section name is lower-cased for the tag; only SEARCH and REVIEWS set an action,
            // and any other section keeps the tag's default.
            tag.setSection(section.name().toLowerCase());
            if (Analytics.Channel.SEARCH.equals(section)) {
                tag.setAction(Actions.FILTERS_SEARCH);
            } else if (Analytics.Channel.REVIEWS.equals(section)) {
                tag.setAction(Actions.FILTERS_REVIEWS);
            }
            setTrackingTag(tag);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener exists only between onResume and onPause, so results are handled only while
        // this screen is in front.
        model.addListener(this, CnetModel.Event.SELECTED_FILTER_OPTIONS_CHANGED);

        Analytics.trackScreenView(getTrackingTag());
    }

    @Override
    protected void onPause() {
        model.removeListener(this, CnetModel.Event.SELECTED_FILTER_OPTIONS_CHANGED);
        super.onPause();
    }

    private void fetchFilters() {
        // Storing the request in task lets the base onDestroy cancel it if the screen closes
        // mid-load.
        task.set(model.loadFilters(productNodeId));
        view.showProcessing(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (view != null) {
            view.dispose();
        }
        // The selected options live in the shared model, so they are cleared here and not carried
        // into the next screen that reads them.
        if (getModel().getSelectedFilterOptions() != null) {
            getModel().getSelectedFilterOptions().clear();
        }
    }

    @Override
    public void onModelChanged(CnetModel model, CnetModel.Event event, Object value) {
        // The options are read from the model rather than from value, and the same object is kept
        // for onReset.
        filtersModel = model.getSelectedFilterOptions();
        view.setModel(filtersModel);
        view.showProcessing(false);
        task.clear();
    }

    @Override
    public void onModelFailure(CnetModel model, CnetModel.Event event, Throwable error) {
        view.showProcessing(false);
        showError(error);
        task.clear();
    }

    private FiltersView.ViewListener viewListener = new FiltersView.ViewListener() {

        @Override
        public void onReset() {
            // A reset pressed before the first load finishes does nothing, because filtersModel is
            // still null.
            if (filtersModel != null) {
                filtersModel.reset();
            }
        }

        @Override
        public void onApply() {
            if (productCategory == null)
            {
                setResult(RESULT_OK);
                finish();
            }
            else  // open the reviews listing for the chosen product category
            {
                Intent main = new Intent(FiltersActivity.this, MainActivity.class);
                // The filters screen is not finished here, so it stays under MainActivity;
                // SINGLE_TOP reuses MainActivity if it is already on top.
                main.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                NavigationItem navigationItem = new NavigationItem();
                navigationItem.setName(productCategory.getName());
                // The item points MainActivity at the reviews asset type for this node and marks
                // it as coming from the product finder.
                navigationItem.setAssetTypeIds(AssetType.REVIEWS.SID);
                navigationItem.setProductNodeId(productNodeId);
                navigationItem.setFromProductFinder(true);
                main.putExtra("extraSelectedNav", navigationItem);
                startActivity(main);
            }
        }

        @Override
        public void onBack() {
            // Backing out drops the shared selections before returning RESULT_CANCELED.
            getModel().setSelectedFilterOptions(null);
            setResult(RESULT_CANCELED);
            finish();
        }
    };
}
