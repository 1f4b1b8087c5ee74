/*
 * Holds the app's shared state in one eagerly created instance and turns network responses into
 * that state plus change events. Public load and sign-in methods hand a callback object to
 * Requests. The inner handlers receive the response, convert it into result sets or model objects
 * and store it through the setters, and each setter fires its matching Event. ModelListeners
 * registered for that event, or for every event, receive it. Login and sign-out also update the
 * stored tokens, the WebView cookie store and the navigation tree. News and search results either
 * replace the current set or are appended to it.
 */
package com.belreren.model;

import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.belreren.Helper;
import com.belreren.Preferences;
import com.belreren.Toolkit;
import com.belreren.UIFactory;
import com.belreren.activities.MainActivity;
import com.belreren.ads.AdManager;
import com.belreren.controls.FacebookFascade;
import com.belreren.events.SearchListener;
import com.belreren.model.converters.ProductFacetsConverter;
import com.belreren.model.interfaces.LibTPAppCookieHelper;
import com.belreren.model.remote.Category;
import com.belreren.model.remote.Config;
import com.belreren.model.remote.ConfigResponse;
import com.belreren.model.remote.HeaderFeedItem;
import com.belreren.model.remote.HeaderFeedResponse;
import com.belreren.model.remote.NavigationItem;
import com.belreren.model.remote.NavigationResponse;
import com.belreren.model.remote.NewsItem;
import com.belreren.model.remote.ProductCategoriesResponse;
import com.belreren.model.remote.ProductCategory;
import com.belreren.model.remote.ProductFacetsResponse;
import com.belreren.model.remote.RiverItem;
import com.belreren.model.remote.RiverResponse;
import com.belreren.model.remote.Section;
import com.belreren.model.remote.Sections;
import com.belreren.model.util.NavigationFilter;
import com.belreren.model.util.NavigationIterator;
import com.belreren.net.Requests;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.Omnimap;
import com.belreren.tracking.Omniture;
import com.belreren.utils.ReflectiveAsyncCallback;
import com.belreren.utils.ReflectiveRemoteCallback;
import com.evlalio.android.ReflectiveAction;
import com.evlalio.android.Resource;
import com.evlalio.net.RemoteCallback;
import com.evlalio.net.RemoteException;
import com.evlalio.util.Cancellable;
import com.evlalio.util.TypedEventDispatcher;
import com.evlalio.util.Utils;
import com.obrirel.apps.cnet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * CnetModel holds the state of the application.
 */
public final class CnetModel extends TypedEventDispatcher<CnetModel.ModelListener, CnetModel.Event> implements LibTPAppCookieHelper
{
	private static final String TAG = "CNET:Model";
    /**
     * Created when the class loads; getInstance returns this same object, so every caller shares
     * one model and one listener list.
     */
    private static final CnetModel instance = new CnetModel();
    /**
     * Receives each news loading mode before the request and each news response after it;
     * isOnlyBest and getBestListId read their values from it.
     */
    private final OnlyBestOption   onlyBestOption = new OnlyBestOption();
    private Sections navigation;
    private ItemResultSet<HeaderFeedItem> headerTiles;
    /**
     * Starts as an empty ResultSet from the constructor, so the null checks below only matter
     * after setCurrentNewsItems has been given null.
     */
    private ResultSet<RiverItem>          currentNewsItems;
    private ItemResultSet<NewsItem>       inigmaSearchItems;
    private SearchResultSet<NewsItem>     currentSearchItems;
    private FiltersModel selectedFilterOptions;
    private ReviewsSorting selectedSortingOptions;
    private NavigationItem selectedNavigationItem;
    private List<ProductCategory> productCategories;
    private User    user;
    /**
     * Set on a confirmed login and cleared on sign-out; no getter in this class reads it.
     */
    private LoginResult loginResult;
    private Config    config;
    /**
     * The initialized and initializing flags change only through their setters; nothing in this
     * class sets them itself.
     */
    private boolean initialized = false;
    private final Preferences   prefs   = Toolkit.getAppSettings();
    /**
     * Shared by signin, signout and the LOGIN EventHandler, so every successful login path ends in
     * the same evSuccess.
     */
    private final LoginHandler  handler = new LoginHandler();
    private boolean initializing = false;
    
    /**
     * represents currently selected second level navigation item
     */
    private NavigationItem selectedNavigationCategory;
    
    private Analytics              tracker;
    private FacebookFascade         facebookClient;
    private String newsHtmlTemplate;
    private String reviewsHtmlTemplate;

    /**
     * Keys for listener registration and the value passed to ModelListener callbacks; each setter
     * fires its own constant, and failures are reported with the constant of the request's
     * handler.
     */
    public enum Event
    {
        NAVIGATION_CHANGED,
        SELECTED_NAVIGATION_ITEM_CHANGED,
        CURRENT_NEWS_ITEMS_CHANGED,
        CURRENT_NEWS_ITEMS_APPENDED,
        HEADER_TILES_CHANGED,
        SELECTED_FILTER_OPTIONS_CHANGED,
        SELECTED_SORTING_OPTIONS_CHANGED,
        CURRENT_SEARCH_ITEMS_CHANGED,
        INIGMA_SEARCH_ITEMS_CHANGED,
        HTML_TEMPLATES_LOAD,
        EDITION,
        NOTIFICATIONS,
        USER,
        LOGIN,
        LOGOUT,
        TRACKING_MAP,
        ACTIVATE_ACCOUNT,
		PRODUCT_CATEGORIES_CHANGED, CONFIG
    }
    
    /**
     * onModelChanged carries optional data, which is null for most setters; onModelFailure carries
     * the error of the request tied to the event.
     */
    public interface ModelListener
    {
        void onModelChanged(CnetModel source, Event event, Object data);
        void onModelFailure(CnetModel source, Event event, Throwable e);
    }
    
    /**
     * Private so that only the static instance exists; the listener type is passed to the
     * dispatcher superclass, and the news set starts empty so getCurrentNewsCount reads 0 before
     * any feed arrives.
     */
    private CnetModel()
    {
        super(ModelListener.class);
        Log.i(TAG, "Creating instance of CnetModel!");
        currentNewsItems = new ResultSet<RiverItem>();
    }

    public static CnetModel getInstance() { return instance; }
    
    /**
     * Walks the dispatcher's flat listener array from the end in pairs: the even slot holds the
     * event key and the next slot the listener. A key equal to event, or a null key, gets
     * onModelChanged with null data; e.g. with pairs [NAVIGATION_CHANGED, a, null, b], firing USER
     * reaches only b.
     */
    public void notifyChange(Event event)
    {
    	Log.d("CNET", "Event in notifyChange: "+event);
        Object[] listeners = this.listeners.getListenerList();
        for(int i = listeners.length-2; i >= 0; i -= 2)
            if(listeners[i] == event || listeners[i] == null)
                ((ModelListener)listeners[i+1]).onModelChanged(this, event, null);
    }
    
    /**
     * Same walk as the one-argument form, but forwards data, as setUser does with the user and the
     * login handler does with the login result.
     */
    public void notifyChange(Event event, Object data)
    {
    	Log.d("CNET", "Event in notifyChange: "+event);
        Object[] listeners = this.listeners.getListenerList();
        for(int i = listeners.length-2; i >= 0; i -= 2)
            if(listeners[i] == event || listeners[i] == null)
                ((ModelListener)listeners[i+1]).onModelChanged(this, event, data);
    }
    
    /**
     * Uses the same key matching as notifyChange but calls onModelFailure; it is private, so only
     * the request handlers in this class report failures.
     */
    private void notifyError(Event event, Throwable e)
    {
    	Log.d("CNET", "Event in notifyError: "+event);
        Object[] listeners = this.listeners.getListenerList();
        for(int i = listeners.length-2; i >= 0; i -= 2)
            if(listeners[i] == event || listeners[i] == null)
                ((ModelListener)listeners[i+1]).onModelFailure(this, event, e);
    }
    
    //Requests
    public Cancellable signin(String email, String password, boolean isRemember)
    {
        // Success and failure both go to LoginHandler by method name, so renaming evSuccess or
        // evFailure there must be mirrored in these strings. The returned Cancellable lets the
        // caller abort the request.
        return Requests.doLogin(email, password, isRemember, new ReflectiveRemoteCallback<LoginResult>(handler, "evSuccess", "evFailure", LoginResult.class));
    }
    
    public void signout()
    {
        // new Handler() binds to the calling thread's Looper, so evSignOut runs on a later pass of
        // that thread's message loop rather than inside this call; the calling thread needs a
        // Looper.
        new Handler().post(new ReflectiveAction(handler, "evSignOut"));
    }
    
    public Cancellable login()
    {
        // Re-authenticates with the stored permanent and session tokens. evLogin forwards to
        // LoginHandler.evSuccess, but failures go to the EventHandler and are reported under
        // Event.LOGIN.
        return Requests.login(prefs.getPermToken(), prefs.getSessToken(), new ReflectiveRemoteCallback<LoginResult>(new EventHandler(Event.LOGIN), "evLogin", "evFailure", LoginResult.class));
    }
    
    public Cancellable loadNavigation()
    {
        // The response is filtered in evNavigation before setNavigation stores it and selects the
        // home item.
        return Requests.getNavigation(new ReflectiveRemoteCallback<NavigationResponse>(new EventHandler(Event.NAVIGATION_CHANGED), "evNavigation", "evFailure", NavigationResponse.class));
    }
    
    public Cancellable loadProductCategories()
    {
        return Requests.getProductCategories(new ReflectiveRemoteCallback<ProductCategoriesResponse>(new EventHandler(Event.PRODUCT_CATEGORIES_CHANGED), "evProductCategories", "evFailure", ProductCategoriesResponse.class));
    }
    
    public Cancellable loadHeaderItems()
    {
        // Success stores the tiles and then passes the feed's ad unit ids to AdManager.
        return Requests.getHeaderItems(new ReflectiveRemoteCallback<HeaderFeedResponse>(new EventHandler(Event.HEADER_TILES_CHANGED), "evHeaderFeed", "evFailure", HeaderFeedResponse.class));
    }


    /**
     * Tells onlyBestOption about the mode before the request starts, then picks the request:
     * LOAD_MORE_DATA appends, while REPLACE_DATA and REFRESH_DATA replace. A mode not named in the
     * switch sends no request and returns null, so callers must allow a null Cancellable.
     */
    public Cancellable loadNews(MainActivity.LoadingMode loadingMode)
    {
        onlyBestOption.loadEvent(loadingMode);

        Cancellable cancellable = null;
        switch (loadingMode){
            case LOAD_MORE_DATA:
                 cancellable = loadMoreNews();
                 break;
            case REPLACE_DATA:
            case REFRESH_DATA:
                 cancellable = loadCurrentNews();
                 break;
        }
        return cancellable;
    }

    public Cancellable loadMoreNews()
    {
        // The true flag and the APPENDED handler route the response through evNewsFeedAppended,
        // which marks the set as appending so evNewsFeed adds to the current list instead of
        // replacing it.
        return Requests.getNews(this, selectedNavigationItem, true, new ReflectiveRemoteCallback<RiverResponse>(new EventHandler(Event.CURRENT_NEWS_ITEMS_APPENDED), "evNewsFeedAppended", "evFailure", RiverResponse.class));
    }
        
    public Cancellable loadCurrentNews()
	{
        // Requests the feed for the selected navigation item; the response replaces the current
        // list through evNewsFeedChanged.
        return Requests.getNews(this, selectedNavigationItem, false, new ReflectiveRemoteCallback<RiverResponse>(new EventHandler(Event.CURRENT_NEWS_ITEMS_CHANGED), "evNewsFeedChanged", "evFailure", RiverResponse.class));
	}
    
    public Cancellable loadFilters(String topicId)
    {
        // Each response yields a fresh FiltersModel that replaces the previous selection.
        return Requests.getFilters(topicId, new ReflectiveRemoteCallback<ProductFacetsResponse>(new EventHandler(Event.SELECTED_FILTER_OPTIONS_CHANGED), "evFilters", "evFailure", ProductFacetsResponse.class));
    }
    
    public Cancellable loadHtmlTemplates()
    {
        // Uses the async callback variant typed to String[]; evHtmlTemplates reads its first two
        // entries.
        return Requests.getHtmlTemplates(new ReflectiveAsyncCallback<String[]>(new EventHandler(Event.HTML_TEMPLATES_LOAD), "evHtmlTemplates", "evFailure", String[].class));
    }
    
    public Cancellable searchNews(String term, AssetType assetType, boolean replaceData, SearchListener listener)
    {
        // The result bypasses EventHandler: SearchHandler updates the search set and reports to
        // the given listener, which may be null. SearchHandler picks replace or append from the
        // response's appending flag.
        return Requests.search(term, assetType, replaceData, new SearchHandler(listener));
    }

    public Cancellable loadTrackingMap()
    {
        // On success the map initializes Omniture before TRACKING_MAP fires.
        return Requests.getTrackingMaps(new OmnitureMapHandler());
    }

    public Cancellable loadConfig(String bundleId)
    {
        return Requests.getConfig(bundleId, new ConfigHandler());
    }

    @Override
    public void setCookies()
    {
        // CookieSyncManager.createInstance is needed for the sync below, which pushes the changes
        // made through CookieManager to storage.
        CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(Toolkit.getInstance().getAppContext());
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);

        // Tokens are read from the app settings at call time, so they must be stored before this
        // runs; a null token is concatenated as the text null.
        String purs_1 = "purs_1=" + Toolkit.getAppSettings().getPermToken() + ";";
        String surs_1 = "surs_1=" + Toolkit.getAppSettings().getSessToken() + ";";
        
        // Both cookies go to the same URL taken from resources, with one setCookie call per cookie
        // name.
        cookieManager.setCookie(Resource.getString(R.string.url_livefyre), purs_1);
        cookieManager.setCookie(Resource.getString(R.string.url_livefyre), surs_1);

        cookieSyncMngr.sync();
    }

    @Override
    public void removeCookies(boolean isClearCache)
    {
        CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(Toolkit.getInstance().getAppContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // Clears every cookie in the WebView store, not only the two written by setCookies.
        cookieManager.removeAllCookie();
        cookieSyncMngr.sync();

        // Only stores the flag in the settings; this method clears no cache itself.
        Toolkit.getAppSettings().setClearCache(isClearCache);
    }
    
    public int getCurrentNewsCount()
    {
        // Returns 0 when either the set or its item list is null.
        return currentNewsItems == null || currentNewsItems.getItems() == null ? 0 : currentNewsItems.getItems().size();
    }

    public NewsItem getLastNewItem()
    {
        // Returns null for a missing or empty list, otherwise the last loaded item, e.g. index 19
        // of a 20-item list; RiverItem entries are returned as NewsItem, which compiles because
        // RiverItem is a NewsItem subtype.
        return  currentNewsItems == null || currentNewsItems.getItems() == null || currentNewsItems.getItems().isEmpty() ?
                 null :
                 currentNewsItems.getItems().get(currentNewsItems.getItems().size()-1);

    }

    /**
     * Takes the first category of the first section, or returns null when there are no sections or
     * the first section has no categories; it never looks past section 0.
     */
    private NavigationItem getHomeNavigationItem(Sections sections){
        if (!Utils.isEmpty(sections.getSections())){
            Section section = sections.getSections().get(0);
            if (!Utils.isEmpty(section.getCategories().getCategories())){
                return section.getCategories().getCategories().get(0);
            }
        }
        return null;
    }

    public void updateLoginNavigation()
    {
        // Lets UIFactory adjust the login menu entry in the current tree, then fires both
        // navigation events.
        UIFactory.updateLoginMenuItem(navigation);
        
        notifyChange(Event.NAVIGATION_CHANGED);
        notifyChange(Event.SELECTED_NAVIGATION_ITEM_CHANGED);
    }

    /**
     * Walks every item via NavigationIterator.Type.ALL and removes each one whose type matches, so
     * duplicates go too; NAVIGATION_CHANGED fires once, and only if something was removed.
     */
    public void removeNavItem(NavigationItem.Type navItemType)
    {
        boolean changed =  false;

        NavigationIterator iterator = new NavigationIterator(navigation, NavigationIterator.Type.ALL);
        while(iterator.hasNext())
        {
            if( iterator.next().getType() == navItemType)
            {
                iterator.remove();
                changed = true;
            }
        }

        if(changed)
        {
            notifyChange(Event.NAVIGATION_CHANGED);
        }
    }
    
    //Setters
    public void setHeaderTiles(ItemResultSet<HeaderFeedItem> headerTiles)
    {
        // Each setter below stores its value before firing its event, so a listener that reads the
        // getter inside the callback sees the new value.
        this.headerTiles = headerTiles;
        notifyChange(Event.HEADER_TILES_CHANGED); 
    }
    
    public void setCurrentNewsItems(ResultSet<RiverItem> currentNewsItems)
    {
        Log.d("CNETCnetModel: ", "Set current news Items " + currentNewsItems);
        this.currentNewsItems = currentNewsItems;
        notifyChange(Event.CURRENT_NEWS_ITEMS_CHANGED);
    }
    
    public void setNavigation(Sections navigation)
    {
        // The home item is read before UIFactory.wrapDefaultMenu runs, so whatever that call
        // changes does not affect which item becomes home.
        NavigationItem homeItem = getHomeNavigationItem(navigation);
        UIFactory.wrapDefaultMenu(navigation);
        this.navigation = navigation;
        notifyChange(Event.NAVIGATION_CHANGED);
        // Fires after NAVIGATION_CHANGED, so listeners see the new tree before the selection
        // moves; a null home item clears the selection.
        setSelectedNavigationItem(homeItem);
    }
    
    public void setProductCategories(List<ProductCategory> productCategories)
    {
        this.productCategories = productCategories;
        notifyChange(Event.PRODUCT_CATEGORIES_CHANGED);
    }

    public void setSelectedNavigationItem(NavigationItem selectedNavigationItem, NavigationItem selectedCategory)
    {
    	// The category is stored without its own event; the call below fires
    	// SELECTED_NAVIGATION_ITEM_CHANGED once both values are in place. The one-argument form
    	// keeps the previous category.
    	selectedNavigationCategory = selectedCategory;
    	setSelectedNavigationItem(selectedNavigationItem);
    }
    
    public void setSelectedNavigationItem(NavigationItem selectedNavigationItem)
    {
        this.selectedNavigationItem = selectedNavigationItem;
        notifyChange(Event.SELECTED_NAVIGATION_ITEM_CHANGED);
    }
    
    public void setCurrentSearchItems(SearchResultSet<NewsItem> currentSearchItems)
    {
        this.currentSearchItems = currentSearchItems;
        notifyChange(Event.CURRENT_SEARCH_ITEMS_CHANGED);
    }
    
    public void setInigmaSearchItems(ItemResultSet<NewsItem> inigmaSearchItems)
    {
        this.inigmaSearchItems = inigmaSearchItems;
        notifyChange(Event.INIGMA_SEARCH_ITEMS_CHANGED);
    }
    
    public void setSelectedFilterOptions(FiltersModel selectedFilterOptions)
    {
        this.selectedFilterOptions = selectedFilterOptions;
        notifyChange(Event.SELECTED_FILTER_OPTIONS_CHANGED);
    }

    public void setSelectedSortingOptions(ReviewsSorting selectedSortingOptions){
        this.selectedSortingOptions = selectedSortingOptions;
        notifyChange(Event.SELECTED_SORTING_OPTIONS_CHANGED);
    }

    public void setUser(User user)
    {
        this.user = user;
        // The user is passed as event data; after sign-out it is null.
        notifyChange(Event.USER, user);
    }
    
    public void setConfig(Config config)
    {
        // Unlike the other setters this fires no event; ConfigHandler fires CONFIG after calling
        // it.
        this.config = config;
    }

    //Getters

    public boolean isInitialized()
    {
        return initialized;
    }
    public ResultSet<RiverItem> getCurrentNewsItems() { return currentNewsItems; }
    public SearchResultSet<NewsItem> getCurrentSearchItems() { return currentSearchItems; }
    public FacebookFascade getFacebookClient() { return facebookClient; }
    public ItemResultSet<HeaderFeedItem> getHeaderTiles() { return headerTiles; }
    public ItemResultSet<NewsItem> getInigmaSearchItems() { return inigmaSearchItems; }
    public Sections getNavigation() { return navigation; }
    public String getNewsHtmlTemplate() { return newsHtmlTemplate; }
    public String getReviewsHtmlTemplate() { return reviewsHtmlTemplate; }
    public FiltersModel getSelectedFilterOptions() { return selectedFilterOptions; }

    public NavigationItem getSelectedNavigationCategory()
    {
        return selectedNavigationCategory;
    }

    public NavigationItem getSelectedNavigationItem() { return selectedNavigationItem; }

    public ReviewsSorting getSelectedSortingOptions(){ return selectedSortingOptions; }

    /**
     * Delegates to onlyBestOption, which is updated by setOnlyBest and by every news request and
     * response.
     */
    public boolean isOnlyBest() { return onlyBestOption.isOnlyBest(); }

    public String getBestListId() { return onlyBestOption.getBestListId(); }
    
    public List<ProductCategory> getProductCategories() { return productCategories; }
    
    public User getUser() { return user; }
    
    public Config getConfig() { return config; }
    
    //Assigners
    public void setFacebookClient(FacebookFascade facebookClient) { this.facebookClient = facebookClient; }
    public void setInitialized(boolean isInit) { this.initialized = isInit; }
    public boolean isInitializing() { return initializing; }
    public void setInitializing(boolean initializing) { this.initializing = initializing; }
    public void setNewsHtmlTemplate(String newsHtmlTemplate) { this.newsHtmlTemplate = newsHtmlTemplate; }
    public void setReviewsHtmlTemplate(String reviewsHtmlTemplate) { this.reviewsHtmlTemplate = reviewsHtmlTemplate; }
    public void setOnlyBest(boolean onlyBest){ onlyBestOption.setOnlyBest(onlyBest); }
    public void setLoginResult(LoginResult loginResult){this.loginResult = loginResult;}

    /**
     * A new instance is made for each request. event names the Event reported on failure and, for
     * templates, on success. Its public methods are reached through the names passed to the
     * reflective callbacks, so renaming one breaks that request.
     */
    private final class EventHandler
    {
        private final Event event;
        
        private EventHandler(Event event)
        {
            this.event = event;
        }
        
        /**
         * Stored-token logins follow the same success path as signin.
         */
        public void evLogin(LoginResult data) { handler.evSuccess(data); }

        public void evNavigation(NavigationResponse navResponse)
        {
            // Passes the response through the category filter with "Deals" and then the device
            // filter with the tablet flag before the sections are stored.
            navResponse = NavigationFilter.filterByDevice(NavigationFilter.filterCategory(navResponse, "Deals", true), Toolkit.isTablet());
            setNavigation(navResponse.getSections());
        }
        
        public void evProductCategories(ProductCategoriesResponse catResponse)
        {
            setProductCategories(catResponse.getProductCategories().getCategories());
        }
        
        public void evHeaderFeed(HeaderFeedResponse data)
        {
            // numReturned is the size of the received list, e.g. 5 tiles give 5.
            ItemResultSet<HeaderFeedItem> headerTiles = new ItemResultSet<HeaderFeedItem>();
            headerTiles.setNumReturned(data.getItems().getItems().size());
            headerTiles.setItems(data.getItems().getItems());
			setHeaderTiles(headerTiles);
			// Runs after the tiles are stored and HEADER_TILES_CHANGED has fired.
			AdManager.loadAdUnitId(data.getAdUnitIds());
        }
        
        public void evNewsFeedAppended(RiverResponse data)
        {
            // onlyBestOption sees every response, including ones without a river.
            onlyBestOption.updateBestListId(data);

            // This local shadows the model field of the same name; the field itself is only
            // touched in evNewsFeed.
            ItemResultSet<RiverItem> currentNewsItems = new ItemResultSet<RiverItem>();
            // A response without a river becomes an empty set with zero counts, which still
            // reaches evNewsFeed and fires an event.
            if (data.getRiver() == null)
            {
            	currentNewsItems.setNumReturned(0);
            	currentNewsItems.setTotal(0);
            	currentNewsItems.setItems(new ArrayList<RiverItem>());
            }
            else
            {
	            // numReturned and total come from the river item list's own counts, not from the
	            // list size.
	            currentNewsItems.setNumReturned(data.getRiver().getRiverItemList().getNumReturned());
	            currentNewsItems.setTotal(data.getRiver().getRiverItemList().getNumFound());
	            currentNewsItems.setItems(data.getRiver().getRiverItemList().getItems());
            }
            // Marks the set so evNewsFeed appends instead of replacing; evNewsFeedChanged never
            // calls setAppending, and unlike it this path loads no ad unit ids.
            currentNewsItems.setAppending(true);
            evNewsFeed(currentNewsItems);
        }

        public void evNewsFeedChanged(RiverResponse data) {

            onlyBestOption.updateBestListId(data);

            ItemResultSet<RiverItem> currentNewsItems = new ItemResultSet<RiverItem>();
            if (data.getRiver() == null)
            {
            	currentNewsItems.setNumReturned(0);
            	currentNewsItems.setTotal(0);
            	currentNewsItems.setItems(new ArrayList<RiverItem>());
            }
            else
            {
	            currentNewsItems.setNumReturned(data.getRiver().getRiverItemList().getNumReturned());
	            currentNewsItems.setTotal(data.getRiver().getRiverItemList().getNumFound());
	            currentNewsItems.setItems(data.getRiver().getRiverItemList().getItems());
            }
            evNewsFeed(currentNewsItems);
			// Ad unit ids are loaded after the new list has been stored and its event has fired.
			AdManager.loadAdUnitId(data.getAdUnitIds());
        }

        public void evNewsFeed(ItemResultSet<RiverItem> data)
        {
            Log.d("CNET", "--> evNewsFeed set current news Items " + data
                    + " is result pending: " + data.isAppending());
            
            // Replace path: the old set is cleared in place, so any holder of the previous
            // reference sees it emptied, and a new ResultSet is stored with
            // CURRENT_NEWS_ITEMS_CHANGED.
            if (!data.isAppending()) {
                if (currentNewsItems != null) {
                    currentNewsItems.clear();
                }
                ResultSet<RiverItem> currentNews = new ResultSet<RiverItem>();
                currentNews.consumeResults(data);
                setCurrentNewsItems(currentNews);
            } else {
                // Append path: with no set yet, the page becomes a new set and fires
                // CURRENT_NEWS_ITEMS_CHANGED; otherwise it is added to the existing set and
                // CURRENT_NEWS_ITEMS_APPENDED fires with no data.
                if (currentNewsItems == null) {
                    currentNewsItems = new ResultSet<RiverItem>();
                    currentNewsItems.consumeResults(data);
                    setCurrentNewsItems(currentNewsItems);
                } else {
                    currentNewsItems.consumeResults(data);
					notifyChange(Event.CURRENT_NEWS_ITEMS_APPENDED);
                }
            }
        }
        
        public void evFilters(ProductFacetsResponse facetsResponse)
        {
            ProductFacetsConverter converter = new ProductFacetsConverter();
            FiltersModel selectedFacetsGroup = converter.convert(facetsResponse);
            //selected facets group should be reset each time the network request for Filter comes back.
            setSelectedFilterOptions(selectedFacetsGroup);
        }
        
        public void evHtmlTemplates(String[] templates)
        {
            // Expects at least two entries: index 0 becomes the news template and index 1 the
            // reviews template; fewer entries throw ArrayIndexOutOfBoundsException.
            setNewsHtmlTemplate(templates[0]);
            setReviewsHtmlTemplate(templates[1]);
            // The handler's own event, here HTML_TEMPLATES_LOAD, fires only after both templates
            // are stored.
            notifyChange(event);
        }
        
        public void evFailure(RemoteException e)
        {
        	// Logs, lets Helper handle the error, then reports it to listeners of this handler's
        	// event; the Throwable overload does the same without logging.
        	Log.e("CNET", "--> There was an error processing the request.", e);
            Helper.handleError(e);
            notifyError(event, e);
        }

        public void evFailure(Throwable e)
        {
            Helper.handleError(e);
            notifyError(event, e);
        }
    }
    
    private final class LoginHandler
    {
        public void evSuccess(LoginResult data)
        {
            if(!data.isConfirmed() || !data.isEmailValid())
            {
                // An unconfirmed or invalid-email login stores nothing and only fires
                // ACTIVATE_ACCOUNT with the result.
                notifyChange(Event.ACTIVATE_ACCOUNT, data);
            }
            else
            {
                // Login menu entries are removed first, then user, result, tokens and cookies are
                // stored. Prefs are written before setCookies because it reads the tokens back
                // from the app settings, and LOGIN fires last with all state in place.
                removeNavItem(NavigationItem.Type.LOGIN);

                setUser(data.getUser());
                loginResult = data;
                prefs.setAutoLogin(data.isRememberMe());
                prefs.setRegId(data.getRegId());
                prefs.setSessToken(data.getSessToken().getValue());
                prefs.setPermToken(data.getPermToken().getValue());
                setCookies();
                notifyChange(Event.LOGIN, data);
            }
        }
        
        public void evSignOut()
        {
            // Tokens are cleared here, so a later login() or setCookies reads null values.
            prefs.setAutoLogin(false);
            prefs.setRegId(null);
            prefs.setSessToken(null);
            prefs.setPermToken(null);

            // Removes every navigation item of type NONE, firing NAVIGATION_CHANGED if any were
            // found.
            removeNavItem(NavigationItem.Type.NONE);

            setUser(null);
            setLoginResult(null);
            removeCookies( true  );
            
            // LOGOUT fires after user, login result and cookies are cleared; the toast comes last.
            notifyChange(Event.LOGOUT);
            
            Toast.makeText( Toolkit.getInstance().getAppContext(), Resource.getString(R.string.log_out_successful), Toast.LENGTH_LONG).show();
        }
        
        /**
         * Handles signin failures; unlike EventHandler it does not log before reporting under
         * LOGIN.
         */
        public void evFailure(RemoteException e)
        {
            Helper.handleError(e);
            notifyError(Event.LOGIN, e);
        }
    }
    
    /**
     * Callback for a single search request; it updates the shared search set, then reports to its
     * own listener.
     */
    private final class SearchHandler implements RemoteCallback<RiverResponse>
    {
        SearchListener listener;
        private SearchHandler(SearchListener listener){
            this.listener = listener;
        }
        
        
        @Override
        public void onSuccess(RiverResponse data)
        {
            // The current set is read first so append mode can extend it.
            SearchResultSet<NewsItem> results = getCurrentSearchItems();
            ItemResultSet<NewsItem> newItems = new ItemResultSet<NewsItem>();
            newItems.setNumReturned(data.getRiver().getRiverItemList().getNumReturned());
            newItems.setTotal(data.getRiver().getRiverItemList().getNumFound());
            // Items are copied into a new NewsItem list; when the response list is empty, newItems
            // carries only the counts and no item list.
            if (!Utils.isEmpty(data.getRiver().getRiverItemList().getItems()))
            {
            	// Convert List<RiverItem> -> List<NewsItem>
            	List<NewsItem> newsItemList = new ArrayList<NewsItem>(data.getRiver().getRiverItemList().getItems());
            	newItems.setItems(newsItemList);
            }
            // Same replace or append rules as evNewsFeed, keyed on the response's appending flag.
            // The search term is stored only when a new set is created, and appending to an
            // existing set fires CURRENT_SEARCH_ITEMS_CHANGED rather than a separate appended
            // event.
            if (!data.isAppending()) {
                if (results != null) {
                    results.clear();
                }
                results = new SearchResultSet<NewsItem>();
                results.setSearchTerm(data.getSearchTerm());
                results.consumeResults(newItems);
                setCurrentSearchItems(results);
            } else {
                if (results == null) {
                    results = new SearchResultSet<NewsItem>();
                    results.setSearchTerm(data.getSearchTerm());
                    results.consumeResults(newItems);
                    setCurrentSearchItems(results);
                } else {
                    results.consumeResults(newItems);
                    notifyChange(Event.CURRENT_SEARCH_ITEMS_CHANGED);
                }
            }
            // The listener receives the whole updated set, not just the new page, after the model
            // event has fired.
            if (listener != null)
                listener.onSearchResults(results);
			AdManager.loadAdUnitId(data.getAdUnitIds());
        }

        @Override
        public void onFailure(RemoteException e)
        {
            // A search failure fires no model event; it goes to the listener, or to
            // Helper.handleError when there is none.
            if (listener != null)
                listener.onSearchFailure(e);
            else
                Helper.handleError(e);
        }
    }

    private class OmnitureMapHandler implements RemoteCallback<Omnimap>{

        @Override
        public void onSuccess(Omnimap map)
        {
            // Omniture is initialized before TRACKING_MAP fires, so listeners run after the map is
            // in place.
            Omniture.init(map);
            notifyChange(Event.TRACKING_MAP);
        }

        @Override
        public void onFailure(RemoteException e)
        {
            Helper.handleError(e);
            notifyError(Event.TRACKING_MAP,e);
        }
    }

    private final class ConfigHandler implements RemoteCallback<ConfigResponse>
    {
        @Override
        public void onSuccess(ConfigResponse configResponse)
        {
            // A null response leaves the previous config in place, but CONFIG still fires.
            if (configResponse!=null){
                setConfig(configResponse.getConfig());
            }
            notifyChange(Event.CONFIG);
        }

        @Override
        public void onFailure(RemoteException e)
        {
            // Config failures are reported under CONFIG, so listeners waiting on that event also
            // hear about errors.
            Helper.handleError(e);
            notifyError(Event.CONFIG,e);
        }
    }
}
