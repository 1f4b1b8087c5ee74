/*
 * Hosts the main news list and navigation panel, and serves as model listener and as the callback
 * target for the navigation and main views. Panel and list actions either call loadNews or change
 * the model's selected navigation item. The model then reports back through onModelChanged, which
 * opens a web or asset screen, reloads, or clears the loading state and refreshes the list.
 * activeNewsTask, headerTileTask and isLoadingNews are set when a load starts and reset on the
 * matching model event or on a failure. The filters and login screens return through
 * onActivityResult by request code.
 */
package com.belreren.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.belreren.Helper;
import com.belreren.Toolkit;
import com.belreren.libtp.cnet284.LibTPCnetAppHavingNetworkIssues;
import com.belreren.libtpapp.util.LibTPAppAnalyticsHelper;
import com.belreren.libtpapp.util.LibTPAppIntentHelper;
import com.belreren.model.AssetType;
import com.belreren.model.CnetModel;
import com.belreren.model.ResultSet;
import com.belreren.model.ReviewsSorting;
import com.belreren.model.remote.NavigationItem;
import com.belreren.model.remote.NewsItem;
import com.belreren.model.remote.RiverItem;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.TrackingTag;
import com.belreren.views.MainView;
import com.belreren.views.NavigationView;
import com.belreren.views.StoryItemsView;
import com.evlalio.android.Resource;
import com.evlalio.util.Cancellable;
import com.evlalio.util.Utils;
import com.obrirel.apps.cnet.R;

/**
 * MainActivity is the main hub and style board.
 */
public class MainActivity extends CnetActivity 
	implements CnetModel.ModelListener, NavigationView.Naver, MainView.Mainer {
	private static final String TAG = "CNET:MainActivity";

	public static final String EXTRA_SELECTED_NAV = "extraSelectedNav";

	/**
	 * Request codes matched in onActivityResult: a RESULT_OK from filters reloads the news, and
	 * one from login shows a toast.
	 */
	private static final int CODE_FILTERS_ACTIVITY = 454;
	private static final int LOGIN = 797;

	/**
	 * Passed on to model.loadNews; LOAD_MORE_DATA shows the footer spinner and is skipped when no
	 * more data exists, and REFRESH_DATA on the home item also reloads header tiles.
	 */
	public enum LoadingMode {REPLACE_DATA, REFRESH_DATA, LOAD_MORE_DATA};

	private MainView mainView;

	/**
	 * Handles of the running loads; set to null when the model reports the matching event or any
	 * failure, and cancelled before a replacement load.
	 */
	private Cancellable activeNewsTask;
	private Cancellable headerTileTask;

	/**
	 * True from the start of loadNews until the model reports news items or a failure; it blocks
	 * overlapping load-more requests.
	 */
	private boolean isLoadingNews = false;


	@Override
	protected void onCreateSafe(Bundle savedInstanceState) {
	    Log.d(TAG, "onCreateSafe ");
		super.onCreateSafe(savedInstanceState);

		// Cleared before the listener is added; onDestroy removes the listener only while this
		// flag is false.
		model.setInitializing(false);

		mainView = (MainView)View.inflate(this, R.layout.main, null);
		mainView.setMainer(this);
		mainView.setNavigationListener(this);
		setContentView(mainView);
		
		getWindow().setBackgroundDrawable(null);

		// Loads only when the model holds no news, so a recreated activity reuses the items
		// already in the model.
		if (model.getCurrentNewsItems() == null) {
			loadSelection();
		}

		// The same four events are removed in onDestroy, and they are the ones onModelChanged
		// handles.
		model.addListener(this, CnetModel.Event.SELECTED_NAVIGATION_ITEM_CHANGED,  CnetModel.Event.HEADER_TILES_CHANGED, CnetModel.Event.CURRENT_NEWS_ITEMS_CHANGED, CnetModel.Event.CURRENT_NEWS_ITEMS_APPENDED);

		 setupAnalyticsTrackingTagHome();
	}

    @Override
    protected void onResume() {
        super.onResume();
        if(getTrackingTag() != null) {
            Analytics.trackScreenView(getTrackingTag());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

 
    @Override
    protected void onStop() {
        super.onStop();
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i(TAG, "onNewIntent");
		// A NavigationItem under EXTRA_SELECTED_NAV is passed as both arguments with sorting
		// reset; the model's change event then drives the load.
		NavigationItem nav = (NavigationItem) intent.getSerializableExtra(EXTRA_SELECTED_NAV);
		if (nav != null) {
			getModel().setSelectedSortingOptions(null);
			getModel().setSelectedNavigationItem(nav, nav);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CODE_FILTERS_ACTIVITY) {
			if (resultCode == RESULT_OK) {
				loadNews(LoadingMode.REPLACE_DATA);
			}
		}
		if (requestCode == LOGIN) {
			if (resultCode == RESULT_OK) {				
				Toast.makeText(getBaseContext(), Html.fromHtml(Resource.getString(R.string.msg_login_successful_access)), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The view gets the back key first; the default back only runs when the view did not
		// handle it, and the click is tracked either way.
		boolean handled = mainView.handleBackButton();
		if (handled == false) {
			super.onBackPressed();
		}
		Analytics.trackButtonClick("back", getTrackingTag());
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy() " + isFinishing());
		super.onDestroy();
		if (mainView != null) {
			mainView.dispose();
		}
		
		// Matches the flag cleared in onCreateSafe before the listener was added.
		if (!model.isInitializing()) {
		    model.removeListener(this, CnetModel.Event.SELECTED_NAVIGATION_ITEM_CHANGED, CnetModel.Event.HEADER_TILES_CHANGED, CnetModel.Event.CURRENT_NEWS_ITEMS_CHANGED, CnetModel.Event.CURRENT_NEWS_ITEMS_APPENDED);
		}

		// Task cleanup.
		if (activeNewsTask != null) {
			activeNewsTask.cancel();
		}

		// Toolkit is cleared only when the activity is finishing, not when it is destroyed to be
		// recreated; finish() below also clears it.
		if (isFinishing()) {
			Toolkit.clear();
		}
	}

	@Override
	public void finish() {
		Log.d(TAG, "finish ");
		super.finish();
		Toolkit.clear();
	}

	/**
	 * Kick off a new data load.
	 */
	@Override
	protected void loadData() {
	    Log.d(TAG, "loadData ");
	    loadNews(LoadingMode.REPLACE_DATA);
	}

	//
	//==================================================
	// Model Listeners.
	//==================================================

	@Override
	public void onModelChanged(CnetModel model, CnetModel.Event event, Object item) {
	    Log.d(TAG, "onModelChanged ");
		switch(event) {
		case SELECTED_NAVIGATION_ITEM_CHANGED:
			NavigationItem nav = model.getSelectedNavigationItem();
			// Asset items open through loadAsset and stop here; other items with a URL open a web
			// activity and close the panel, and the rest reload the news list.
			if (nav.getType() == NavigationItem.Type.ASSET) {
				loadAsset(nav);
				break;
			}

			if(!TextUtils.isEmpty(nav.getUrl())) {
				Helper.startWebActivity(this, nav.getUrl());
				mainView.closePanel();
			}
			else { 
			    loadSelection();
			}
			break;

		case HEADER_TILES_CHANGED:
			// The tiles have arrived, so the handle is dropped and no later cancel is aimed at it.
			headerTileTask = null;
			break;

		// Both a replaced and an appended list end the current load: flags reset, spinners hidden,
		// refresh completed and the view told its data changed.
		case CURRENT_NEWS_ITEMS_CHANGED:
		case CURRENT_NEWS_ITEMS_APPENDED:
			activeNewsTask = null;
			isLoadingNews = false;
			mainView.showLoading(false);
			mainView.showLoadingMore(false);
			mainView.refreshComplete();
			mainView.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onModelFailure(CnetModel model, CnetModel.Event event, Throwable t) {
		Log.d(TAG, "onModelFailure");
		// A failure of any event clears both handles and the loading flag, so the next load starts
		// without cancelling anything.
		headerTileTask = null;
		activeNewsTask = null;
		isLoadingNews = false;
		
		showError(t);
		mainView.showLoading(false);
		mainView.showLoadingMore(false);
		
		LibTPCnetAppHavingNetworkIssues.turnOn();
	}


	//
	//==================================================
	// Naver interface.
	//==================================================

	@Override
	public void onNaverNavigationChange(NavigationItem masterData, NavigationItem selectedSubData) {
	    // Notification entries only close the panel. Otherwise the sub item wins over the master
	    // item: if it has a URL a web intent is built from both, else filters and sorting are
	    // reset and the model selection changes, which calls back into onModelChanged.
	    if (masterData != null && masterData.isNotifications()) {
            mainView.closePanel();
	    }
	    else {        
    		NavigationItem nav = selectedSubData != null ? selectedSubData : masterData;
    		if(nav != null && !TextUtils.isEmpty(nav.getUrl())) {
    			mainView.closeAccordion();
    			mainView.closePanel();
    			Intent intent = LibTPAppIntentHelper.buildNavBasedWebViewIntent(this, masterData, nav);
    			startActivity(intent);
    		}
    		else {		
    			
    		    // Tracking passes the master item for both arguments and, when a sub item was
    		    // chosen, takes the topic id from it instead.
    		    NavigationItem tagMasterData = masterData;
    			getModel().setSelectedFilterOptions(null);
    			getModel().setSelectedSortingOptions(null);
    			if (selectedSubData != null) {
    				getModel().setSelectedNavigationItem(selectedSubData, masterData);
    			}
    			else {
    				getModel().setSelectedNavigationItem(masterData, masterData);
    			}

    			mainView.closeAccordion();
    			
    			TrackingTag tag = LibTPAppAnalyticsHelper.updateTrackingTagHomeNewsItem(getTrackingTag(), tagMasterData, tagMasterData);
                if (selectedSubData != null) {
                    tag.setTopicId(selectedSubData.getTopicId());
                }
                Analytics.trackScreenView( tag);
    		}
	    }
	}

	@Override
	public void onNaverAboutPage() {
		mainView.closeAccordion();
		mainView.closePanel();  
		startActivity(new Intent(this, AboutActivity.class));
	}

	@Override
	public void onNaverToggleMenu() {
		mainView.toggleOpenMenu();
	}

	@Override
	public void onNaverOpenChange(boolean isOpen) {
	}
	
	

	//
	//==================================================
	// Mainer interface.
	//==================================================

	@Override
	public void onMainerEndOfList() {
		// Don't do anything if we're currently loading.
		if (isLoadingNews) {
			return;
		}
		ResultSet<RiverItem> rs = getModel().getCurrentNewsItems();
		if(!isLoadingNews || rs.hasMoreDataAvailable()) {
			// loadNews checks the loading flag and hasMoreDataAvailable again, so for an exhausted
			// list it returns at once, while the load-more event below is still tracked.
			loadNews(LoadingMode.LOAD_MORE_DATA);
			Analytics.trackLoadMoreContent(getAction());
		}
	}

	@Override
	public void onMainerRefreshData() {
		loadNews(LoadingMode.REFRESH_DATA);
		Analytics.trackRefreshContent(getAction());
	}

	@Override
	public void onMainerToggleMenu() {
		mainView.toggleOpenMenu();
	}

	

	@Override
	public void onMainerStorySelected(NewsItem storyItem, int position) {
		boolean useHeader = false;
		if (useHeader) {
			if (StoryItemsView.doLoadHeaders() && 
	         	getModel().getHeaderTiles() != null && 
	             getModel().getHeaderTiles().getItems() != null) {
				position += getModel().getHeaderTiles().getItems().size(); 
			}
		}

		// With the home item selected, news loading enabled and header tiles present, the index is
		// shifted by the tile count; for example, position 2 with 5 tiles gives 7, otherwise the
		// position is passed unchanged.
		Intent intent = LibTPAppIntentHelper.buildClickBasedStoryIntent(this, (isNavHome() && StoryItemsView.doLoadNews() && getModel().getHeaderTiles() != null && getModel().getHeaderTiles().getItems() != null ? position + getModel().getHeaderTiles().getItems().size() : position), storyItem);
		startActivity(intent);
		mainView.closePanel();
	}

	@Override
	public void onMainerHeaderItemSelected(int position) {
		Intent intent = new Intent(this, StoryActivity.class);
		// Header positions are passed as they are under extraSelectedIndex.
		intent.putExtra("extraSelectedIndex", position);
		startActivity(intent);
		mainView.closePanel();
	}

	@Override
	public void onMainerFilters() {
		 NavigationItem nav = getModel().getSelectedNavigationItem();
		 NavigationItem navCategory = getModel().getSelectedNavigationCategory();
		
		 Intent intent = LibTPAppIntentHelper.buildNavBasedFiltersIntent(this, nav, navCategory);
		 // Started for a result so a RESULT_OK under CODE_FILTERS_ACTIVITY reloads the list.
		 startActivityForResult(intent, CODE_FILTERS_ACTIVITY);
	}

	@Override
	public void onMainerSortingChanged(ReviewsSorting sort) {
		// Compared by reference; only a different sorting object stores it and triggers a replace
		// load.
		if (getModel().getSelectedSortingOptions() != sort) {
			getModel().setSelectedSortingOptions(sort);
			loadNews(LoadingMode.REPLACE_DATA);
		}
	}

	@Override
	public void onMainerGuide() {
		
		NavigationItem nav = getModel().getSelectedNavigationItem();
		String slugId = getModel().getSelectedNavigationItem().getBuyingGuideFeatureId();
		// The section and sub-section of the current tracking tag go with the guide intent.
		String trackingTagSection =  getTrackingTag().getSection();
		String trackingTagSubSection =  getTrackingTag().getSubSection();
		Intent intent = LibTPAppIntentHelper.buildNavBasedGuideIntent(this, nav, slugId, trackingTagSection, trackingTagSubSection);
		
		startActivity(intent);
	}
	
	
	
	@Override
	public void onMainerBest() {
		System.out.println("----> OnBest!!!!!!!!!!!! ");
		// The best-only flag is set on the model before a full replace load and is not reset in
		// this method.
		getModel().setOnlyBest(true);
		loadNews(LoadingMode.REPLACE_DATA);
	}

	@Override
	public void onMainerSearch() {
	    TrackingTag tag = LibTPAppAnalyticsHelper.updateTrackingTagHomeSearch(getTrackingTag());
        Analytics.trackScreenView(tag);
		startActivity(new Intent(this, SearchActivity.class));
	}

	//
	//==================================================
	// Actions and utilities. 
	//==================================================

	/**
	 * Invoke this to get updated information from the backend.
	 * @param loadingMode whether to replace, refresh or append to the current data.
	 */
	private void loadNews(final LoadingMode loadingMode) {
		Log.d(TAG, "loadNews "+loadingMode.name());
		// Header tiles reload only on a home refresh; a refresh on any other navigation item
		// reloads news only.
		if (isNavHome() && loadingMode == LoadingMode.REFRESH_DATA) {
			Log.d(TAG, "loadNews REFRESH_DATA");
			loadHeaderTiles();
		}
		
	    ResultSet<RiverItem> rs = getModel().getCurrentNewsItems();
	    if (loadingMode == LoadingMode.LOAD_MORE_DATA) {
	        Log.d(TAG, "loadNews LOAD_MORE_DATA");
	        // Don't do anything if we're currently loading.
	        if (isLoadingNews || (rs != null && !rs.hasMoreDataAvailable())) {
	            return;
	        }
	    }

		// An earlier load is cancelled so only one news task is tracked; the flag reset here is
		// overwritten just after.
		if (activeNewsTask != null) {
			activeNewsTask.cancel();
			isLoadingNews = false;
		}

		isLoadingNews = true;

		// Append loads show the footer spinner and others the full indicator; onModelChanged or
		// onModelFailure hides them.
		if (loadingMode == LoadingMode.LOAD_MORE_DATA) {
			mainView.showLoadingMore(true);
		}
		else {
			mainView.showLoading(true);
		}
		
		// The result does not come back here; it arrives through the model listener events.
		activeNewsTask = model.loadNews(loadingMode);
		Log.d(TAG, "loadNews end");
	}

	/**
	 * Cancels any pending header tile load and starts a new one.
	 */
	private void loadHeaderTiles() {
	    if (headerTileTask != null) {
	        headerTileTask.cancel();
	    }
	    headerTileTask = model.loadHeaderItems();
	}

	private void loadSelection() {
		loadNews(LoadingMode.REPLACE_DATA);
		mainView.closePanel();
	}

	//
	//==================================================
	// Utils / Tools / Helpers.
	//==================================================

	public void loadAsset(NavigationItem nav) {
		if (nav != null && nav.getType() == NavigationItem.Type.ASSET) {
			// The asset type id string is parsed with 0 as fallback; only a value that valueOf
			// maps to a non-null AssetType opens the news activity.
			AssetType at = AssetType.valueOf(Utils.parseInt(nav.getAssetTypeIds(), 0));
			if(at != null) {
				Helper.startNewsActivity(this, nav);
				mainView.closePanel();
			}
		}
	}
	
	//
    //==================================================
    // Analytics
    //==================================================
   
    protected void setupAnalyticsTrackingTagHome(){
        TrackingTag tagHome = LibTPAppAnalyticsHelper.createTrackingTagHomeFrontDoor();
        setTrackingTag(tagHome);
    }
    
	private boolean isNavHome() {
	    // No selection counts as home, so loads before any navigation choice behave as on the home
	    // screen.
	    return model.getSelectedNavigationItem() == null || model.getSelectedNavigationItem().isHome();
	}
}
