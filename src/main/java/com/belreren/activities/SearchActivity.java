/*
 * Runs a search screen whose ViewFlipper switches between a predictive-word input page (child 0)
 * and a results page (child 1). Typing in the nav bar fetches predictive words. Choosing a word,
 * pressing Done or switching a filter tab starts a news search through searchForResults, and the
 * onSearchResults and onSearchFailure callbacks clear the loading state. The selected word, the
 * asset type filter and the isLoadingNews flag are shared by all these paths, and isLoadingNews
 * stops end-of-list paging from starting a second load. A scan button opens InigmaActivity when
 * the cameras and device type allow it.
 */
package com.belreren.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import com.belreren.Actions;
import com.belreren.EditionManager;
import com.belreren.Toolkit;
import com.belreren.events.SearchListener;
import com.belreren.events.TaskHolder;
import com.belreren.model.AssetType;
import com.belreren.model.ResultSet;
import com.belreren.model.SearchResultSet;
import com.belreren.model.remote.NavigationItem;
import com.belreren.model.remote.NewsItem;
import com.belreren.model.remote.ProductCategory;
import com.belreren.net.Requests;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.TrackingTag;
import com.belreren.utils.SearchedNewsContentAdapterFactory;
import com.belreren.views.SearchInputView;
import com.belreren.views.SearchResultsView;
import com.belreren.widgets.NavBar;
import com.evlalio.android.ReflectiveAction;
import com.evlalio.net.RemoteException;
import com.evlalio.util.Utils;
import com.obrirel.apps.cnet.R;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * This class handles search and inigma functionality.
 * 
 */
public class SearchActivity extends CnetActivity implements SearchListener,
		View.OnClickListener, NavBar.OnInputTextChangeListener, View.OnFocusChangeListener,
		NavBar.OnDoneListener {

	private View spinner;
	private SearchResultsView resultsView;
	private SearchInputView inputView;
	private ViewFlipper switcher;
	private ImageButton scanBtn;
	private EditText searchField;

	/**
	 * Holds the pending predictive-words request so that each text change can cancel the previous
	 * request before starting a new one.
	 */
	private final TaskHolder predictTask = new TaskHolder();

	/**
	 * The current query. onInputTextChanged compares new text against it to skip refetching
	 * unchanged text, and onFocusChange resets it to null so the next change always fetches.
	 */
	private String selectedWord;
	/**
	 * Null means no filter, which is the All tab; every new query from a word or from Done resets
	 * it to null.
	 */
	private AssetType selectedAssetType;
	private NavBar navBar;
	private View focus;
	private List<NavigationItem> navList;

	/**
	 * Modes for searchForResults. REPLACE_DATA drops current results and shows the full spinner.
	 * REFRESH_DATA keeps them and shows the list footer. LOAD_MORE_DATA appends a page and is
	 * skipped while loading or when every result is already loaded.
	 */
	private static final int REPLACE_DATA = 1;
	private static final int REFRESH_DATA = 2;
	private static final int LOAD_MORE_DATA = 3;

	/**
	 * Set to true once a search request is stored, and cleared by either callback or when
	 * showPredictiveWords cancels the search.
	 */
	private boolean isLoadingNews = false;

	/**
	 * Sent with each search analytics event; the tab handlers overwrite its single "Filter" key.
	 */
	Map<String, String> analyticsFilters = new Hashtable<String, String>();

	@Override
	protected void onCreateSafe(Bundle savedInstanceState) {
		super.onCreateSafe(savedInstanceState);
		setContentView(R.layout.search_layout);

		switcher = (ViewFlipper) findViewById(R.id.viewSwitcher);
		spinner = findViewById(R.id.spinner);

		navBar = (NavBar) findViewById(R.id.navBar);
		navBar.setUseLogoBar(true);
		navBar.setLabel("");
		navBar.setBackClick(this);
		navBar.setOnInputTextChangeListener(this);
		navBar.setOnFocusChangeListener(this);
		navBar.setOnDoneListener(this);

		focus = findViewById(R.id.focus);
		// Parks focus on a placeholder view so the search field does not start focused.
		focus.requestFocus();

		searchField = (EditText) navBar.findViewById(R.id.searchField);
		searchField.clearAnimation();

		scanBtn = (ImageButton) navBar.findViewById(R.id.scanBtn);
		scanBtn.setOnClickListener(new ReflectiveAction(this, "evScan"));

		PackageManager pm = getPackageManager();
		boolean backCamera = pm
				.hasSystemFeature(PackageManager.FEATURE_CAMERA);
		boolean frontCamera = pm
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
		boolean isTablet = Toolkit.isTablet();

		// From Gingerbread on, the platform count is used; before that, the count is estimated
		// from the two feature flags.
		int numCameras = 0;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			numCameras = Camera.getNumberOfCameras();
		else {
			if (backCamera) {
				numCameras++;
			}

			if (frontCamera) {
				numCameras++;
			}
		}

		// Scanning is disabled when there is no back camera, or when a front camera exists and
		// only one camera is counted (so that one camera is taken to be the front one), or on
		// tablets.
		if (!backCamera) {
			scanBtn.setEnabled(false);
		} else if (frontCamera && numCameras == 1) {
			scanBtn.setEnabled(false);
		} else if (isTablet) {
			scanBtn.setEnabled(false);
		}

		resultsView = (SearchResultsView) findViewById(R.id.searchResults);
		resultsView.setViewListener(resultsListener);

		inputView = (SearchInputView) findViewById(R.id.searchInput);
		inputView.setViewListener(inputListener);
		inputView.setProductCategories(getModel().getProductCategories());

		// The Espaniol edition hides the product finder and the scan button entirely.
		if (EditionManager.getInstance().isEspaniol()) {

			View v = inputView.findViewById(R.id.productFinder);
			v.setVisibility(View.GONE);
			scanBtn.setVisibility(View.GONE);

		}

		TrackingTag tag = new TrackingTag();
		tag.setSection(Analytics.Channel.SEARCH.name());
		tag.setAction(getAction());
		setTrackingTag(tag);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.trackScreenView(getTrackingTag());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (resultsView != null)
			resultsView.dispose();
		if (inputView != null)
			inputView.dispose();
	}

	/**
	 * Cancels the previous request first. Non-empty text starts a request bound to the predictive
	 * view and hides the product finder; empty text clears the predictions and shows the finder
	 * again.
	 */
	private void fetchPredictiveWords(String predict) {
		predictTask.cancel();

		if (!Utils.isEmpty(predict)) {
			predictTask.set(Requests.getPredictiveWords(predict,
					inputView.getPredictiveView()));
			switcher.findViewById(R.id.productFinder)
					.setVisibility(View.GONE);
		} else {
			inputView.clearPredictiveView();
			switcher.findViewById(R.id.productFinder).setVisibility(
					View.VISIBLE);
		}

	}

	/**
	 * The word becomes selectedWord even if the search is then skipped. For example, with 20 of 45
	 * items loaded, LOAD_MORE_DATA proceeds; with 45 of 45, or while isLoadingNews is true, it
	 * returns before tracking or requesting.
	 */
	private void searchForResults(String word, int replace) {
		Analytics.trackScreenView(getTrackingTag());
		selectedWord = word;

		ResultSet<NewsItem> currentListItems = getModel()
				.getCurrentSearchItems();

		int currentListSize = 0;

		if (currentListItems != null && currentListItems.getItems() != null) {
			synchronized (currentListItems.getItems()) {
				currentListSize = currentListItems.getItems().size();
			}
		}

		// A null result set forces a fresh search even in LOAD_MORE_DATA mode, because there is
		// nothing to append to or compare a total against.
		if (replace == REPLACE_DATA || currentListItems == null) {
			getModel().setCurrentSearchItems(null);
		} else if (replace == LOAD_MORE_DATA
				&& (isLoadingNews || currentListSize >= currentListItems
						.getTotal())) {
			return;
		}

		Analytics.trackSearch(analyticsFilters, selectedWord, true,
				getTrackingTag());

		// The previous search is cancelled and the flag cleared before the new request is stored,
		// so only one search is held at a time.
		task.cancel();
		isLoadingNews = false;

		// Only LOAD_MORE_DATA asks the model to append; the other two modes replace.
		boolean replaceData = replace != LOAD_MORE_DATA;
		task.set(model.searchNews(selectedWord, selectedAssetType, replaceData,
				this));
		isLoadingNews = true;

		// Paging and refresh keep the list visible with its footer indicator, while a replace
		// shows the full-screen spinner.
		if (!replaceData || replace == REFRESH_DATA)
			resultsView.showLoadingMore(true);
		else
			spinner.setVisibility(View.VISIBLE);

	}

	/**
	 * Acts only when the results page is showing: it cancels any running search, clears the flag
	 * and hides the spinner before flipping back.
	 */
	private void showPredictiveWords() {
		if (switcher.getDisplayedChild() != 0) {
			task.cancel();
			isLoadingNews = false;
			spinner.setVisibility(View.GONE);
			switcher.setDisplayedChild(0);
		}
	}

	@SuppressWarnings("deprecation")
	private void showSearchResults() {
		switcher.setDisplayedChild(1);
		focus.requestFocus();
		searchField.clearFocus();
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
	}

	/**
	 * The result argument is not read. Both loading indicators are cleared and the results view is
	 * told that its data changed.
	 */
	public void onSearchResults(SearchResultSet<NewsItem> result) {
		isLoadingNews = false;
		resultsView.showLoadingMore(false);
		spinner.setVisibility(View.GONE);
		resultsView.refreshComplete();
		resultsView.notifyDataSetChanged();
		task.clear();
	}

	/**
	 * Performs the same cleanup as on success, and also shows the error.
	 */
	public void onSearchFailure(RemoteException e) {
		isLoadingNews = false;
		showError(e);
		spinner.setVisibility(View.GONE);
		resultsView.showLoadingMore(false);
		task.clear();
	}

	/**
	 * Registered only as the nav bar back click; it clears the query and closes the screen.
	 */
	public void onClick(View v) {
		selectedWord = null;
		finish();
	}

	/** Scan for product button clicked. */
	public void evScan() {
		TrackingTag tag = getTrackingTag();
		tag = tag.clone();
		tag.setSection(Analytics.Channel.SEARCH.name());
		tag.setAction(Actions.SEARCH);
		Analytics.trackButtonClick("scan", tag);
		Intent intent = new Intent(this, InigmaActivity.class);
		// NO_HISTORY keeps the scan screen off the back stack once the user leaves it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
	}

	private SearchResultsView.ViewListener resultsListener = new SearchResultsView.ViewListener() {

		// Tab Button Listeners
		public void onVideosBtn() {
			selectedAssetType = AssetType.VIDEO;
			analyticsFilters.put("Filter", "Video");
			searchForResults(selectedWord, REPLACE_DATA);
		}

		public void onReviewsBtn() {
			selectedAssetType = AssetType.REVIEWS;
			analyticsFilters.put("Filter", "Reviews");
			searchForResults(selectedWord, REPLACE_DATA);
		}

		public void onPhotosBtn() {
			selectedAssetType = AssetType.GALLERY;
			analyticsFilters.put("Filter", "Photos");
			searchForResults(selectedWord, REPLACE_DATA);
		}

		public void onNewsBtn() {
			selectedAssetType = AssetType.ARTICLE;
			analyticsFilters.put("Filter", "News");
			searchForResults(selectedWord, REPLACE_DATA);
		}

		public void onAllBtn() {
			selectedAssetType = null;
			analyticsFilters.put("Filter", "All");
			searchForResults(selectedWord, REPLACE_DATA);
		}

		/** Refresh invoked. */
		public void onRefreshData() {
			searchForResults(selectedWord, REFRESH_DATA);
			Analytics.trackRefreshContent(getAction());
		}

		// Passes the tapped index and a SearchedNewsContentAdapterFactory to the story screen, not
		// the item itself.
		public void onNewsSelected(NewsItem newsItemVo, int selectedIndex) {
			Intent intent = new Intent(SearchActivity.this,
					StoryActivity.class);
			intent.putExtra("extraSelectedIndex", selectedIndex);
			intent.putExtra("extraAdapterFactory",
					new SearchedNewsContentAdapterFactory());
			startActivity(intent);

		}

		// Loads the next page only when idle, and only when there is no result set yet or its
		// total is non-zero. A total of 0 means an empty search, so scrolling past it does
		// nothing.
		public void onEndOfList() {

			if (!isLoadingNews) {
				if (getModel().getCurrentSearchItems() == null
						|| getModel().getCurrentSearchItems().getTotal() != 0) {
					if (!isLoadingNews)
						searchForResults(selectedWord, LOAD_MORE_DATA);
				}
			}
		}
	};

	private SearchInputView.ViewListener inputListener = new SearchInputView.ViewListener() {

		/** Predictive word selected. */
		public void onWordSelected(String word) {
			// searchForResults sets selectedWord before setText, so a text-change callback from
			// setText finds equal text and fetches no predictions.
			selectedAssetType = null;
			searchForResults(word, REPLACE_DATA);
			searchField.setText(word);
			showSearchResults();
		}

		/** Product finder choice selected. */
		public void onProductCategory(ProductCategory productCategory,
				int selectedIndex) {

			// Opens the filters screen with the category's name as its label and the category
			// itself, tagged with the search channel.
			Intent filtersIntent = new Intent(SearchActivity.this,
					FiltersActivity.class);
			filtersIntent.putExtra("extraFiltersLabel",
					productCategory.getName());

			filtersIntent
					.putExtra("extraProductCategory", productCategory);

			filtersIntent.putExtra("section", Analytics.Channel.SEARCH);
			startActivity(filtersIntent);

		}
	};

	public void onInputTextChanged(String newText) {

		// Only text that differs from selectedWord triggers a prediction fetch.
		if (!Utils.equals(selectedWord, newText)) {
			selectedWord = newText;
			fetchPredictiveWords(newText);
		}
	}

	/** Search bar focus changed. */
	@SuppressWarnings("deprecation")
	public void onFocusChange(View v, boolean hasFocus) {

		// Gaining focus returns to the predictive page and nulls selectedWord so the next
		// keystroke always fetches; losing focus hides the keyboard.
		if (hasFocus) {
			showPredictiveWords();
			selectedWord = null;
			inputView.showView(SearchInputView.VIEW_PREDICTIVE_WORDS);
		} else {
			InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
		}
	}

	/** Done button clicked on keyboard. */
	public void onDoneInput(String query) {
		// Searches the typed text with the filter reset to All, then refreshes the result tabs.
		selectedWord = query;
		selectedAssetType = null;
		searchForResults(selectedWord, REPLACE_DATA);
		showSearchResults();

		if (resultsView != null) {
			resultsView.refreshTabs();
		}
	}

}
