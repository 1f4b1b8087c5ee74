/*
 * Shows a bottom-anchored dialog with five sort options in a CheckableToggleGroup and a cancel
 * button. The order in which the options are added to the group sets their indices: 0
 * latest/DEFAULT, 1 price low to high, 2 price high to low, 3 rating low to high, 4 rating high to
 * low. bindSortingOption, onSelectedItemChange and dispatchSortingOption all rely on that same
 * order. Picking an option sends the matching ReviewsSorting to the WidgetListener, logs a click
 * and dismisses the dialog. While the view exists, SELECTED_SORTING_OPTIONS_CHANGED events from
 * the model re-sync the checked option.
 */
package com.belreren.controllers;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.UIFactory;
import com.belreren.activities.CnetActivity;
import com.belreren.model.CnetModel;
import com.belreren.model.CnetModel.Event;
import com.belreren.model.CnetModel.ModelListener;
import com.belreren.model.ReviewsSorting;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.TrackingTag;
import com.belreren.widgets.FilterOptionsBar.WidgetListener;
import com.belreren.widgets.SortingOptionWidget;
import com.evlalio.android.ReflectiveAction;
import com.evlalio.android.Resource;
import com.evlalio.android.Tools;
import com.evlalio.util.Side;
import com.pritavel.core.controls.CheckableToggleGroup;
import com.pritavel.core.controls.CheckableToggleGroup.SelectedItemChangeListener;
import com.obrirel.apps.cnet.R;

public class SortingFragment extends BaseDialogFragment implements
		SelectedItemChangeListener, ModelListener {

	/**
	 * Created in the constructor so the group exists before onCreateView adds the option widgets
	 * to it.
	 */
	private CheckableToggleGroup group;
	/**
	 * May stay null; then a selection only dismisses the dialog and records analytics.
	 */
	private WidgetListener listener;

	public SortingFragment() {
		super(Side.BOTTOM);
		group = new CheckableToggleGroup();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ctx and T are set here because onCreateView uses both to build every view.
		ctx = getActivity();
		T = new Tools(ctx);
	}

	@Override
	protected void initDialogLayout(Dialog dialog) {
		// The animation style is written into the window attributes before the base class finishes
		// setting up the dialog.
		dialog.getWindow().getAttributes().windowAnimations = R.style.PushAnimationDialog;
		super.initDialogLayout(dialog);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TextView title = T.stamp(UIFactory.createText(Resource
				.getString(R.string.sort_by).toUpperCase(), UIFactory.red,
				UIFactory.bold, UIFactory.textBig, T));
		title.setPadding(UIFactory.more, UIFactory.xtra, UIFactory.more, UIFactory.xtra);
		title.setBackgroundResource(R.drawable.bg_top_round);
		SortingOptionWidget latest = new SortingOptionWidget(ctx);
		latest.setSorting(R.drawable.icon_latest_reviews,
				R.string.hottest_reviews);

		SortingOptionWidget priceLH = new SortingOptionWidget(ctx);
		priceLH.setSorting(R.drawable.icon_price_low,
				R.string.price_low_to_high);

		SortingOptionWidget priceHL = new SortingOptionWidget(ctx);
		priceHL.setSorting(R.drawable.icon_price_high,
				R.string.price_high_to_low);

		SortingOptionWidget ratingLH = new SortingOptionWidget(ctx);
		ratingLH.setSorting(R.drawable.icon_rating_low,
				R.string.rating_low_to_high);

		SortingOptionWidget ratingHL = new SortingOptionWidget(ctx);
		ratingHL.setSorting(R.drawable.icon_rating_high,
				R.string.rating_high_to_low);
		// Only the last option gets the rounded-bottom background, matching the title's
		// rounded-top background, so the list reads as one rounded card.
		ratingHL.setBackgroundResource(R.drawable.bg_bottom_round);

		LinearLayout.LayoutParams llpWrapContentParams = new LinearLayout.LayoutParams(
				(int) (T.width() * .96), LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams llpSeparatorParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, T.px(1.5f));

		FrameLayout.LayoutParams bParams = Tools.frameParam(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		bParams = T.setMargin(bParams, 0, 0, 0, 0);

		LinearLayout.LayoutParams llpButtonWrapContentParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llpButtonWrapContentParams.setMargins(0, UIFactory.pad, 0, UIFactory.pad);

		Button btnCancel = T.newButton(Resource.getString(R.string.cancel)
				.toUpperCase(), new ReflectiveAction(this, "evCancel"));
		btnCancel.setBackgroundResource(R.drawable.btn_gray);
		btnCancel.setTextColor(UIFactory.blue);
		btnCancel.setTypeface(UIFactory.medium);
		T.setTextSize(btnCancel, UIFactory.textBig);
		btnCancel.setPadding(UIFactory.more, UIFactory.xpad, UIFactory.more, UIFactory.xpad);

		FrameLayout cancel = T.newFrame();
		cancel.setBackgroundResource(R.drawable.bg_round);
		cancel.addView(btnCancel, bParams);

		// The base view is cast to LinearLayout, so the base class must return one or this throws
		// ClassCastException.
		LinearLayout root = (LinearLayout) super.onCreateView(inflater,
				container, savedInstanceState);
		root.setOrientation(LinearLayout.VERTICAL);

		root.setBackgroundResource(R.drawable.bg_linear_trans);
		root.addView(title, llpWrapContentParams);
		root.addView(UIFactory.createSeparator(ctx, 0, 0, 0, 0, UIFactory.transparent),
				llpSeparatorParams);
		root.addView(latest, llpWrapContentParams);
		root.addView(UIFactory.createSeparator(ctx, 0, 0, 0, 0, UIFactory.transparent),
				llpSeparatorParams);
		root.addView(priceLH, llpWrapContentParams);
		root.addView(UIFactory.createSeparator(ctx, 0, 0, 0, 0, UIFactory.transparent),
				llpSeparatorParams);
		root.addView(priceHL, llpWrapContentParams);
		root.addView(UIFactory.createSeparator(ctx, 0, 0, 0, 0, UIFactory.transparent),
				llpSeparatorParams);
		root.addView(ratingLH, llpWrapContentParams);
		root.addView(UIFactory.createSeparator(ctx, 0, 0, 0, 0, UIFactory.transparent),
				llpSeparatorParams);
		root.addView(ratingHL, llpWrapContentParams);
		root.addView(cancel, llpButtonWrapContentParams);

		// The order of these addButton calls defines the indices used by every switch below;
		// reordering them requires changing all three mappings.
		group.addButton(latest);
		group.addButton(priceLH);
		group.addButton(priceHL);
		group.addButton(ratingLH);
		group.addButton(ratingHL);
		// Index 0 is only the fallback; bindSortingOption below replaces it with the model's
		// current sorting when there is one.
		group.setSelectedIndex(0);

		bindSortingOption();

		CnetModel.getInstance().addListener(this,
				Event.SELECTED_SORTING_OPTIONS_CHANGED);

		// The listener is attached last, after the setup selections are made, so those selections
		// do not go through onSelectedItemChange and dismiss the dialog.
		group.setOnSelectedItemChangeListener(this);
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CnetModel.getInstance().removeListener(this,
				Event.SELECTED_SORTING_OPTIONS_CHANGED);

	}

	/**
	 * Maps the model's ReviewsSorting to its group index; a null sorting leaves the current
	 * selection as it is.
	 */
	private void bindSortingOption() {

		CnetModel model = CnetModel.getInstance();
		ReviewsSorting sortingOption = model.getSelectedSortingOptions();
		if (sortingOption != null) {
			// Starts at 0 so a constant with no case here selects the latest-reviews option.
			int found = 0;
			switch (sortingOption) {
			case DEFAULT:
				found = 0;
				break;
			case PRICE_LOW_TO_HIGH:
				found = 1;
				break;
			case PRICE_HIGH_TO_LOW:
				found = 2;
				break;
			case RATING_LOW_TO_HIGH:
				found = 3;
				break;
			case RATING_HIGH_TO_LOW:
				found = 4;
				break;
			}
			group.setSelectedIndex(found);
		}
	}

	public void evCancel() {
		dismiss();
	}

	@Override
	public void onSelectedItemChange(int selectedIndex) {

		// Dispatch runs first and dismisses the dialog; the analytics below still run afterwards
		// on the same call.
		dispatchSortingOption(selectedIndex);

		// The cast requires the host activity to be a CnetActivity.
		TrackingTag trackingTag = ((CnetActivity) ctx).getTrackingTag();
		switch (selectedIndex) {
		case 0:
			Analytics.trackButtonClick("sort_latest_reviews",
					trackingTag);
			break;
		case 1:
			Analytics.trackButtonClick("sort_price_LH", trackingTag);
			break;
		case 2:
			Analytics.trackButtonClick("sort_price_HL", trackingTag);
			break;
		case 3:
			Analytics.trackButtonClick("sort_rating_LH",
					trackingTag);
			break;
		case 4:
			Analytics.trackButtonClick("sort_rating_HL",
					trackingTag);
			break;
		}

	}

	private void dispatchSortingOption(int selectedIndex) {
		// DEFAULT is kept for any index outside 0–4, so the listener always receives a non-null
		// value.
		ReviewsSorting sortingOption = ReviewsSorting.DEFAULT;
		switch (selectedIndex) {
		case 0:
			sortingOption = ReviewsSorting.DEFAULT;
			break;
		case 1:
			sortingOption = ReviewsSorting.PRICE_LOW_TO_HIGH;
			break;
		case 2:
			sortingOption = ReviewsSorting.PRICE_HIGH_TO_LOW;
			break;
		case 3:
			sortingOption = ReviewsSorting.RATING_LOW_TO_HIGH;
			break;
		case 4:
			sortingOption = ReviewsSorting.RATING_HIGH_TO_LOW;
			break;
		}

		if (listener != null) {
			listener.onSorting(sortingOption);
		}

		// The dialog closes after every selection, including re-selecting the current option if
		// the group reports it.
		dismiss();
	}

	/**
	 * Must be called before the user picks an option, otherwise the choice is not reported.
	 */
	public void setWidgetListener(WidgetListener widgetListener) {
		listener = widgetListener;

	}

	@Override
	public void onModelChanged(CnetModel m, Event ev, Object data) {
		// Every event this fragment is registered for re-syncs the checked option from the model,
		// whatever the event data holds.
		bindSortingOption();

	}

	@Override
	public void onModelFailure(CnetModel m, Event ev, Throwable e) {
	}

}
