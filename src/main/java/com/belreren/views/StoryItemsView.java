/*
 * Builds a story list screen: a pull-to-refresh list placed under a nav bar, a filter options bar,
 * a two-button featured/latest toggle bar and an inflated editions banner. It listens to the model
 * for edition, news-item and navigation changes. Each news change rebuilds the list adapter from
 * the model's header tiles, its current news items, or both, chosen by the two static flags
 * doLoadHeaders and doLoadNews. User actions such as menu, search, sort, filters, tab clicks, pull
 * refresh and nearing the list end are forwarded to a StoryItemer callback set from outside, which
 * can answer through notifyDataSetChanged, refreshComplete and showLoading. Most wiring happens in
 * onFinishInflate, which must run before model events are handled, because the nav bar, filter
 * bar, toggle buttons and list fields are first assigned there.
 */
package com.belreren.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.belreren.Actions;
import com.belreren.Constants;
import com.belreren.UIFactory;
import com.belreren.activities.CnetActivity;
import com.belreren.adapters.StoryItemsAdapter;
import com.belreren.libtp.cnet284.LibTPCnetIAdapterReloader;
import com.belreren.libtpapp.util.LibTPAppAnalyticsHelper;
import com.belreren.model.CnetModel;
import com.belreren.model.ResultSet;
import com.belreren.model.ReviewsSorting;
import com.belreren.model.remote.Category;
import com.belreren.model.remote.NavigationItem;
import com.belreren.model.remote.NewsItem;
import com.belreren.model.remote.RiverItem;
import com.belreren.renderers.StoryItemRenderer;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.Omniture;
import com.belreren.tracking.TrackingTag;
import com.belreren.widgets.FilterOptionsBar;
import com.belreren.widgets.NavBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlalio.android.Tools;
import com.obrirel.apps.cnet.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoryItemsView extends CnetRelativeLayout implements CnetModel.ModelListener, View.OnClickListener, LibTPCnetIAdapterReloader, CompoundButton.OnCheckedChangeListener {

	private static final boolean DEBUG =false;
	private static final String TAG = StoryItemsView.class.getSimpleName();
	LinearLayout segmentedControlButtonBar;
	private boolean isDragging;
	/**
	 * Static, so every instance shares them: the tab click handlers and the bar helpers write
	 * them, and reloadAdapterData reads them to choose header tiles, news items or both. The
	 * starting values select header tiles only.
	 */
	protected static boolean doLoadHeaders = true;
	protected static boolean doLoadNews = false;
	private float downX;
	private float downY;
	private float lastMoveX;
	private ImageView fadeImage;
	private ToggleButton toggleButtonFeatured;
	private ToggleButton toggleButtonNews;
	private View spinner;
	private NavBar navBar;
	private FilterOptionsBar filterOptionsBar;
	private StoryItemsAdapter storyItemsAdapter;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private VelocityTracker velocityTracker;

	private int touchSlop, minFlingVelocity, maxFlingVelocity;
	private ImageButton menuButton;
	private StoryItemer storyItemer;

	private int openedXPosition = Integer.MAX_VALUE;

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView v, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Request more items when the end of the list comes near
			if (firstVisibleItem + visibleItemCount >= totalItemCount - Constants.NUM_RENDERERS_BEFORE_END) {
				if (storyItemer != null) {
					storyItemer.onStoryItemerEndOfList();
				}
			}
		}

	};

	private StoryItemsView thisView = this;
	/**
	 * Inflated once by addViewEditionsBanner. It is hidden while a refresh runs and shown again by
	 * refreshComplete.
	 */
	private View banner;

	/**
	 * Only EDITION is registered here. The news and navigation events are added in initModel,
	 * after the child views exist.
	 */
	public StoryItemsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();

		getModel().addListener(this, CnetModel.Event.EDITION);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// isInEditMode is true in the layout editor preview, where none of this wiring is done.
		if ( !isInEditMode() ) {

			// The order matters: navBar must exist before createNewPullListView, because the
			// banner it adds is placed below the nav bar. filterOptionsBar and the toggle buttons
			// must exist before initModel binds data. The fade image is added after the list so it
			// sits above it.
			navBar = (NavBar) findViewById(R.id.navBar);
			menuButton = ((ImageButton) findViewById(R.id.menuBtn));

			navBar.setMenuClick(this);

			setupSearchButton();
			spinner = findViewById(R.id.spinner);
			setupFilterBars();

			createNewPullListView();
			setupSegmentedControlButtonBar();
			if (getModel() != null) {
				NavigationItem nav = getModel().getSelectedNavigationItem();
				// For non-home navigation, this also switches the shared flags to news-only
				// loading.
				if (nav != null && nav.isHome() == false) {
					removeSegmentedControlButtonBar();
				}

			}

			setupFadeImage();

			initModel();
		}
	}

	@Override
	public void dispose() {
		// Removes the news and navigation events, and the EDITION registration made in the
		// constructor.
		getModel().removeListener(this, CnetModel.Event.CURRENT_NEWS_ITEMS_CHANGED, CnetModel.Event.SELECTED_NAVIGATION_ITEM_CHANGED, CnetModel.Event.EDITION);
		// bindListData may never have created an adapter.
		if (storyItemsAdapter != null) {
			storyItemsAdapter.dispose();
		}
	}

	@Override
	public void onModelChanged(CnetModel model, CnetModel.Event event, Object data) {
		switch (event) {
		case CURRENT_NEWS_ITEMS_CHANGED:
			bindListData();
			break;

		case SELECTED_NAVIGATION_ITEM_CHANGED:
			bindNavigation();
			break;

		// A new edition discards the whole list view and builds a fresh one. The banner is kept,
		// because it is only added when missing. The model is then asked for new header items.
		case EDITION:
			destroyPullListView();
			createNewPullListView();
			model.loadHeaderItems();
			navBar.editionChanged();
			break;

		default:
			break;
		}

	}

	@Override
	public void onModelFailure(CnetModel model, CnetModel.Event event, Throwable error) {

	}

	/**
	 * MENU Button
	 */
	@Override
	public void onClick(View v) {
		// Both the nav bar menu button and the fade overlay register this view as their click
		// listener, so a click on either one toggles the menu.
		if (storyItemer != null) {
			storyItemer.onStoryItemerToggleMenu();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Keeps at most one button checked. Unchecking the other button calls this listener again
		// with isChecked false, which does nothing, so the calls do not loop.
		if (isChecked) {
			if (button != toggleButtonFeatured) {
				toggleButtonFeatured.setChecked(false);
				toggleButtonFeatured.setEnabled(true);
			}
			if (toggleButtonNews != null) {
				if (button != toggleButtonNews) {
					toggleButtonNews.setChecked(false);
					toggleButtonNews.setEnabled(true);
				}
			}
		}
	}

	@Override
	public void onReload() {
		// The adapter receives this view as its reloader in replaceStoryItemsAdapter. A reload
		// redoes the whole binding, which includes creating a new adapter.
		bindListData();
	}

	/**
	 * Callbacks from this view to its owner. Every call site checks storyItemer for null first, so
	 * actions before setStoryItemer are dropped.
	 */
	public interface StoryItemer {

		void onStoryItemerBest();

		void onStoryItemerFilters();

		void onStoryItemerToggleMenu();

		void onStoryItemerOpenChange(boolean isOpen);

		void onStoryItemerSearch();

		void onStoryItemerStorySelected(NewsItem storyItem, int position);

		void onStoryItemerGuide();

		void onStoryItemerSortingChanged(ReviewsSorting sorting);

		void onStoryItemerHeaderItemSelected(int index);

		void onStoryItemerRefreshData();

		void onStoryItemerEndOfList();
	}

	/**
	 * listView is assigned before the helper calls below, because they attach their listeners to
	 * it.
	 */
	private void createNewPullListView() {
		pullListView = new PullToRefreshListView(getContext());
		listView = pullListView.getRefreshableView();

		listView.setVerticalFadingEdgeEnabled(false);

		listView.setDividerHeight(0);

		createPullListViewRefreshListener();

		listView.setOnScrollListener(scrollListener);

		createListViewTouchListener();
		createListViewRecyclerListener();

		RelativeLayout.LayoutParams param = 
				Tools.relativeParam(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT,
						BELOW, segmentedControlButtonBar,
						ABOVE, findViewById(R.id.ad) 
						);
		// pull the list up by one unit
		param.setMargins(0, -UIFactory.one, 0, 0);
		// Index 1 places the list before any children added later, such as the fade image, in
		// drawing order.
		thisView.addView(pullListView, 1, param);

		// Does nothing when a view with the banner id already exists, so rebuilding the list keeps
		// the current banner.
		addViewEditionsBanner();

	}

	/**
	 * Nulling both references makes pullListView == null the signal bindListData uses to build a
	 * new list. Repeated calls have no effect.
	 */
	private void destroyPullListView() {
		Log.d("CNET", "destroyPullListView");
		if (pullListView != null) {
			removeView(pullListView);
			pullListView = null;
			listView = null;
		}

	}


	/**
	 * Binds the current model state before subscribing, so the first render does not wait for a
	 * change event.
	 */
	private void initModel() {
		bindListData();
		bindNavigation();
		getModel().addListener(this,
				CnetModel.Event.CURRENT_NEWS_ITEMS_CHANGED, 
				CnetModel.Event.SELECTED_NAVIGATION_ITEM_CHANGED
				);
	}

	private void bindNavigation() {
		NavigationItem nav = getModel().getSelectedNavigationItem();
		NavigationItem category = getModel().getSelectedNavigationCategory();
		
		boolean filtersVis = false;
		if(nav != null){
			filtersVis = nav.allowsFilters();
		}

		// With no selected navigation item, the filter bar is GONE.
		filterOptionsBar.setVisibility(filtersVis ? VISIBLE : GONE);
		filterOptionsBar.setSelectedNavigationVo(nav);
		
		// Only a non-home item with a category gets a text label. Product-finder items and
		// Category instances show their own name. Any other item shows its name, a space and the
		// category name; for example, "Reviews" and "Laptops" give "Reviews Laptops". Every other
		// case shows the logo bar with an empty label.
		if (nav != null && !nav.isHome() && category != null) {
			navBar.setUseLogoBar(false);
			if (nav.isFromProductFinder()) {
				navBar.setLabel(nav.getName());
			} else if(nav instanceof Category) {
				navBar.setLabel(nav.getName());
			} else{
				navBar.setLabel(nav.getName() + " " + category.getName());
			}
		} else {
			navBar.setUseLogoBar(true);
			navBar.setLabel("");
		}
	}

	private void bindListData() {
		Log.d("CNET", "--> BindListData");
		ResultSet<RiverItem> currentNewsItems = getModel().getCurrentNewsItems();
		// With no news result set, the list is removed entirely rather than emptied.
		if(currentNewsItems == null){
			destroyPullListView();
		} else{

			if (pullListView == null) {
				createNewPullListView();
			}

			NavigationItem nav = getModel().getSelectedNavigationItem();

			// Non-home: the toggle bar is hidden, which also forces news-only flags, and the
			// banner margin drops to 0.
			if(nav != null && !nav.isHome()){
				removeSegmentedControlButtonBar();
				resetEditionsBannerTopMargin0LayoutParams();
			} else{
				// Home with an adapter already attached: the list is rebuilt, so the new adapter
				// below goes onto a fresh list.
				if(listView.getAdapter() != null) {
					destroyPullListView();
					createNewPullListView();
				}
				showSegmentedControlButtonBar();
				updateEditionsBannerTopMarginLayoutParams();
			}

			getModel().getHeaderTiles();

			replaceStoryItemsAdapter();
		}

	}

	/**
	 * Builds the item list in a fixed order: header tiles first, then news items. The featured tab
	 * gives tiles only, the latest tab gives news only, and if both flags were true the tiles
	 * would come before the news. Does nothing before an adapter exists.
	 */
	private void reloadAdapterData() {
		if (storyItemsAdapter != null) {

			List<NewsItem> river = new ArrayList<NewsItem>();
			ResultSet<RiverItem> currentNewsItems = getModel().getCurrentNewsItems();
			
			NavigationItem nav = getModel().getSelectedNavigationItem();
			//HEADERS: only on home item (preselected thumbnails above River)
			if (doLoadHeaders && (nav == null || nav.isHome()) && getModel().getHeaderTiles() != null) {
				river.addAll(getModel().getHeaderTiles().getItems());
			}
			//NEWS: latest news items
			if (doLoadNews && getModel().getCurrentNewsItems() != null) {
				river.addAll(currentNewsItems.getItems());
			}
			// Set on each reload, so a StoryItemer set later through setStoryItemer reaches the
			// current adapter.
			storyItemsAdapter.setStoryItemer(storyItemer);
			storyItemsAdapter.setData(river);
			storyItemsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A transparent overlay covering the whole view. It starts GONE, and its clicks go to onClick,
	 * which toggles the menu.
	 */
	private void setupFadeImage() {
		fadeImage = new ImageView(getContext());
		fadeImage.setImageDrawable(new ColorDrawable(UIFactory.transparent));
		fadeImage.setVisibility(View.GONE);
		fadeImage.setOnClickListener(this);
		thisView.addView(fadeImage, Tools.relativeParam(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, CENTER_IN_PARENT, null));
	}
	
	/**
	 * Refresh listener - Pull to refresh
	 */
	public void createPullListViewRefreshListener() {
		
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The banner stays hidden until refreshComplete shows it again.
				banner.setVisibility(INVISIBLE);
				// Update the LastUpdatedLabel
				pullListView.setLastUpdatedLabel(DateUtils.formatDateTime(getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
				if (storyItemer != null) {
					storyItemer.onStoryItemerRefreshData();
				}
			}
		});
	}
	//TouchListener
	public void createListViewTouchListener(){
		// Returning false leaves the event to the list, so normal scrolling is unaffected.
		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean handled = false;

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				}

				return handled;
			}
		});
	}
	public void createListViewRecyclerListener(){
		//RecyclerListener
		listView.setRecyclerListener(new AbsListView.RecyclerListener() {

			@Override
			public void onMovedToScrapHeap(View view) {
				// Only StoryItemRenderer rows are recycled when scrapped; other views are left as
				// they are.
				if (view instanceof StoryItemRenderer) {
					StoryItemRenderer r = (StoryItemRenderer) view;
					r.recycle();
				}

			}
		});
	}
	@SuppressWarnings("deprecation")
	public void addViewEditionsBanner(){
		//Editions Banner
		if(findViewById( R.id.banner) == null){
			int bannerTopMarginDP = getResources().getDimensionPixelSize(R.dimen.banner_top_margin);
			RelativeLayout.LayoutParams bannerLayoutParams = Tools.relativeParam(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, 
					BELOW, navBar);
			// Margin precedence: 0 by default, banner_top_margin for home or no navigation, and
			// the toggle bar's height if it is already laid out, which overrides both. For
			// example, a bar height of 120 px gives a 120 px top margin whatever the navigation
			// item.
			bannerLayoutParams.setMargins(0, 0, 0, 0);
			NavigationItem nav = getModel().getSelectedNavigationItem();
			if(nav == null || nav.isHome()){
				bannerLayoutParams.setMargins(0, bannerTopMarginDP, 0, 0);
			}
			if(segmentedControlButtonBar != null){
				int segmentedControlButtonBarHeight = segmentedControlButtonBar.getHeight();
				if(segmentedControlButtonBarHeight > 0){
					bannerLayoutParams.setMargins(0, segmentedControlButtonBarHeight, 0, 0);
				}
			}
			banner = View.inflate(getContext(),
					R.layout.banner, null);
			thisView.addView(banner, bannerLayoutParams);
		}
	}

	/**
	 * Uses the same precedence as addViewEditionsBanner, but on the banner's existing layout
	 * params. It has no effect before the banner is added.
	 */
	public void updateEditionsBannerTopMarginLayoutParams() {
		if(banner!= null){
			int bannerTopMarginDP = getResources().getDimensionPixelSize(R.dimen.banner_top_margin);
			RelativeLayout.LayoutParams bannerLayoutParams = (LayoutParams) banner.getLayoutParams();
			bannerLayoutParams.setMargins(0, bannerTopMarginDP, 0, 0);
			int segmentedControlButtonBarHeight = segmentedControlButtonBar.getMeasuredHeight();
			if(segmentedControlButtonBarHeight > 0){
				bannerLayoutParams.setMargins(0, segmentedControlButtonBarHeight, 0, 0);
			}else{
				// If the bar has not been measured yet, it is measured here. AT_MOST
				// banner_top_margin caps the result, so this fallback margin is never larger than
				// that dimension.
				int widthMeasureSpec = MeasureSpec.makeMeasureSpec(RelativeLayout.LayoutParams.WRAP_CONTENT, MeasureSpec.EXACTLY);
			    int heightMeasureSpec = MeasureSpec.makeMeasureSpec(bannerTopMarginDP, MeasureSpec.AT_MOST);
			    segmentedControlButtonBar.measure(widthMeasureSpec, heightMeasureSpec);
			    int segmentedControlButtonBarMeasuredHeight = segmentedControlButtonBar.getMeasuredHeight();
				if(segmentedControlButtonBarMeasuredHeight > 0){
					bannerLayoutParams.setMargins(0, segmentedControlButtonBarMeasuredHeight, 0, 0);
				}
				
			}
			banner.setLayoutParams(bannerLayoutParams);
		}
	
	}
	/**
	 * Used for non-home navigation, where the toggle bar is hidden and the banner sits directly
	 * below the nav bar.
	 */
	public void resetEditionsBannerTopMargin0LayoutParams() {
		if(banner!= null){
			RelativeLayout.LayoutParams bannerLayoutParams = (LayoutParams) banner.getLayoutParams();
			bannerLayoutParams.setMargins(0, 0, 0, 0);
			banner.setLayoutParams(bannerLayoutParams);

		}
	}
	public void setupSearchButton() {
		//Search Button
		View searchBtn = findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast requires the view's context to be a CnetActivity; any other context
				// throws ClassCastException.
				TrackingTag trackingTag = LibTPAppAnalyticsHelper.updateTrackingTagStoryItemsViewTopic(((CnetActivity) getContext()).getTrackingTag());
				Analytics.trackButtonClick("search", trackingTag);
				if (storyItemer != null) {
					storyItemer.onStoryItemerSearch();
				}
			}
		});
	}
	
	public void setupFilterBars() {
		filterOptionsBar = ((FilterOptionsBar) findViewById(R.id.filtersBar));
		// Sort, guide and filters are tracked before the callback is made; the best button is not
		// tracked. The filters button uses trackClickEvent, while the others use trackButtonClick.
		filterOptionsBar.setWidgetListener(new FilterOptionsBar.WidgetListener() {
			@Override
			public void onSorting(ReviewsSorting sort) {
				TrackingTag trackingTag = LibTPAppAnalyticsHelper.updateTrackingTagStoryItemsViewTopic(((CnetActivity) getContext()).getTrackingTag());
				Analytics.trackButtonClick("sort", trackingTag);
				if (storyItemer != null) {
					storyItemer.onStoryItemerSortingChanged(sort);
				}

			}

			@Override
			public void onGuideBtn() {
				TrackingTag trackingTag = LibTPAppAnalyticsHelper.updateTrackingTagStoryItemsViewTopic(((CnetActivity) getContext()).getTrackingTag());
				Analytics.trackButtonClick("buy_guide", trackingTag);
				if (storyItemer != null) {
					storyItemer.onStoryItemerGuide();
				}
			}

			@Override
			public void onFiltersBtn() {
				TrackingTag trackingTag = LibTPAppAnalyticsHelper.updateTrackingTagStoryItemsViewTopic(((CnetActivity) getContext()).getTrackingTag());
				Analytics.trackClickEvent("filters", trackingTag);
				if (storyItemer != null) {
					storyItemer.onStoryItemerFilters();
				}
			}

			@Override
			public void onBestBtn() {
				if (storyItemer != null) {
					storyItemer.onStoryItemerBest();
				}
			}
		});
	}
	
	public void setupSegmentedControlButtonBar() {
		segmentedControlButtonBar = ((LinearLayout) findViewById(R.id.buttonBar));
		toggleButtonFeatured = (ToggleButton) findViewById(R.id.riverFeaturedButton);
		toggleButtonFeatured.setTypeface(UIFactory.font);
		toggleButtonFeatured.setVisibility(VISIBLE);
		toggleButtonFeatured.setOnCheckedChangeListener(this);
		// The listener is registered before this call, so checking featured also runs
		// onCheckedChanged, which unchecks the news button.
		toggleButtonFeatured.setChecked(true);
		toggleButtonFeatured.setEnabled(true);
		toggleButtonFeatured.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				TrackingTag trackingTag = ((CnetActivity) getContext()).getTrackingTag();
				// setAction is applied to the clone rather than to the tag the activity returns.
				trackingTag = trackingTag.clone();
				trackingTag.setAction(Actions.FEATURED_TAB);
				Analytics.trackButtonClick("featured", trackingTag);

				Omniture.trackScreenView(trackingTag);

				toggleButtonFeatured.setChecked(true);
				// Disabling the checked button stops a second click from unchecking it, so one tab
				// is always selected.
				toggleButtonFeatured.setEnabled(false);

				toggleButtonNews.setChecked(false);
				toggleButtonNews.setEnabled(true);

				// The flags are set before the refresh callback, so the reload that follows reads
				// the new tab's choice. The list itself is not rebuilt here.
				StoryItemsView.doLoadHeaders(true);
				StoryItemsView.doLoadNews(false);
				banner.setVisibility(View.INVISIBLE);
				pullListView.setLastUpdatedLabel(DateUtils.formatDateTime(getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
				if (storyItemer != null) {
					storyItemer.onStoryItemerRefreshData();
				}

			}
		});

		toggleButtonNews = (ToggleButton) findViewById(R.id.riverNewsButton);
		toggleButtonNews.setTypeface(UIFactory.font);
		toggleButtonNews.setVisibility(VISIBLE);
		toggleButtonNews.setOnCheckedChangeListener(this);
		toggleButtonNews.setChecked(false);
		toggleButtonNews.setEnabled(true);
		toggleButtonNews.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				TrackingTag trackingTag = ((CnetActivity) getContext()).getTrackingTag();
				trackingTag = trackingTag.clone();
				trackingTag.setAction(Actions.LATEST_TAB);
				Analytics.trackButtonClick("latest", trackingTag);

				Omniture.trackScreenView(trackingTag);

				// Mirrors the featured handler with the roles swapped: news-only loading and the
				// latest-tab tracking action.
				toggleButtonNews.setChecked(true);
				toggleButtonNews.setEnabled(false);

				toggleButtonFeatured.setChecked(false);
				toggleButtonFeatured.setEnabled(true);

				StoryItemsView.doLoadHeaders(false);
				StoryItemsView.doLoadNews(true);
				banner.setVisibility(View.INVISIBLE);
				pullListView.setLastUpdatedLabel(DateUtils.formatDateTime(getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
				if (storyItemer != null) {
					storyItemer.onStoryItemerRefreshData();
				}

			}
		});

	}

	/**
	 * Hides the bar and the featured button but leaves the news button visible and enabled. The
	 * flags are set to news only.
	 */
	public void removeSegmentedControlButtonBar0() {
		segmentedControlButtonBar.setVisibility(GONE);
		toggleButtonFeatured.setVisibility(GONE);
		toggleButtonFeatured.setEnabled(false);
		toggleButtonNews.setVisibility(VISIBLE);
		toggleButtonNews.setEnabled(true);
		StoryItemsView.doLoadHeaders(false);
		StoryItemsView.doLoadNews(true);
	}
	/**
	 * Does not change the loading flags; the current tab choice stays in effect.
	 */
	public void showSegmentedControlButtonBar() {
		segmentedControlButtonBar.setVisibility(VISIBLE);
		toggleButtonFeatured.setVisibility(VISIBLE);
		toggleButtonFeatured.setEnabled(true);
		toggleButtonNews.setVisibility(VISIBLE);
		toggleButtonNews.setEnabled(true);
	}
	/**
	 * Hides and disables both buttons and forces news-only loading, so non-home navigation always
	 * lists news items.
	 */
	public void removeSegmentedControlButtonBar() {
		segmentedControlButtonBar.setVisibility(GONE);
		toggleButtonFeatured.setVisibility(GONE);
		toggleButtonFeatured.setEnabled(false);
		toggleButtonNews.setVisibility(GONE);
		toggleButtonNews.setEnabled(false);
		StoryItemsView.doLoadHeaders(false);
		StoryItemsView.doLoadNews(true);
	}

	/**
	 * The adapter starts empty and is filled before it is attached to the list. listView must be
	 * non-null, so a list must exist first.
	 */
	public void replaceStoryItemsAdapter() {
		storyItemsAdapter = new StoryItemsAdapter(getContext(), Collections.<NewsItem> emptyList());
		storyItemsAdapter.setReloader(this);
		reloadAdapterData();
		listView.setAdapter(storyItemsAdapter);
	}

	/**
	 * Refills the current adapter without rebuilding the list or creating a new adapter.
	 */
	public void notifyDataSetChanged() {
		if (storyItemsAdapter != null) {
			reloadAdapterData();
		}
	}

	public void refreshComplete() {
		if (pullListView != null)
			pullListView.onRefreshComplete();
		// bringToFront moves the banner above the list, which was inserted at a lower index.
		banner.setVisibility(View.VISIBLE);
		banner.bringToFront();
	}

	/**
	 * @param openedXPosition
	 *            the openedXPosition to set
	 */
	public void setOpenedXPosition(int openedXPosition) {
		this.openedXPosition = openedXPosition;
	}

	public void setStoryItemer(StoryItemer storyItemer) {
		// Menu Listener
		this.storyItemer = storyItemer;
		// Pushes the new callback to the existing adapter, if there is one.
		reloadAdapterData();
	}

	/**
	 * Spinner
	 * @param isLoading
	 */
	public void showLoading(boolean isLoading) {
		if (isLoading) {
			spinner.setVisibility(VISIBLE);
		} else {
			spinner.setVisibility(GONE);
		}
	}

	/**
	 * Obtains a tracker only once. recycleVelocityTracker nulls the field, so the next call
	 * obtains a new one.
	 */
	private void initVelocityTracker() {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * @return the doLoadHeaders
	 */
	public static boolean doLoadHeaders() {
		return doLoadHeaders;
	}

	/**
	 * @param doLoadHeaders
	 *            the doLoadHeaders to set
	 */
	public static void doLoadHeaders(boolean doLoadHeaders) {
		StoryItemsView.doLoadHeaders = doLoadHeaders;
	}

	/**
	 * @return the doLoadNews
	 */
	public static boolean doLoadNews() {
		return doLoadNews;
	}

	/**
	 * @param doLoadNews
	 *            the doLoadNews to set
	 */
	public static void doLoadNews(boolean doLoadNews) {
		StoryItemsView.doLoadNews = doLoadNews;
	}

}
