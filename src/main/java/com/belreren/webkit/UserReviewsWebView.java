/*
 * Hosts a web view of user reviews for one asset and turns two reserved page URLs into app
 * actions. overrideUrl adds shared query parameters to site URLs, and overrideUrlLoading catches
 * the login and stop-loading URLs, sending them to the listener or the login screen. After a
 * login, onLogin either asks the listener for a username or schedules a reload, and the delayed
 * reload runs through run on this same view. The listener hears onLoad when a load or reload
 * starts and onLoaded when the page reaches the stop URL.
 */
package com.belreren.webkit;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.belreren.Actions;
import com.belreren.Helper;
import com.belreren.Preferences;
import com.belreren.Toolkit;
import com.belreren.model.CnetModel;
import com.belreren.model.User;
import com.evlalio.android.Resource;
import com.evlalio.util.Utils;
import com.obrirel.apps.cnet.R;

public class UserReviewsWebView extends CNETWebView implements Runnable {

    /**
     * Both reserved URLs are matched by exact string equality, so a URL with any extra query or
     * fragment is not caught.
     */
    private static final String URL_NEED_LOGIN = Resource.getString(R.string.url_needs_login);
    private static final String URL_STOP_LOAD = Resource.getString(R.string.url_stop_loading);

    private boolean       loading;
    private String        url;
    private CnetModel     model;
    private UserReviewsListener listener;


    public UserReviewsWebView(Context context, String assetId) {
        super(context);
        model = CnetModel.getInstance();
        // Only this constructor sets model and url, which loadUrl and overrideUrlLoading read.
        url = Resource.getString(R.string.url_user_reviews_en_x, assetId);

        Preferences prefs = Toolkit.getAppSettings();
        // The clear-cache flag is reset right after clearing, so only the next view built this way
        // wipes cache and history.
        if (prefs.isClearCache()) {
            clearCache(true);
            clearHistory();
            prefs.setClearCache(false);
        }
    }

    public UserReviewsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserReviewsWebView(Context context) {
        super(context);
    }

    protected void init() {
        super.init();
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(false);
    }

    public void loadUrl() {
        loadUrl(url);
        if (listener != null) listener.onLoad();
    }

    @Override
    protected String overrideUrl(String url) {
        // Appends the shared query params to site URLs only. Example: "base/x?a=1" gets "&params",
        // "base/x?" gets "params" with no separator, and "base/x" gets "?params".
        if (url.startsWith(CNET_BASE_URL)) {
            String separator = "", params = Resource.getString(R.string.url_params);
            int    queryIndex = url.indexOf("?");
            if (queryIndex >= 0 && queryIndex != url.length()-1) separator = "&";
            if (queryIndex > 0 ) url += (separator + params);
            else url += ("?" + separator + params);
        }
        return url;
    }

    @Override
    protected boolean overrideUrlLoading(WebView view, String url) {
        // Returning true tells the caller the URL was handled here. A user who exists but has an
        // empty username goes to usernameNeeded; a missing user, or one with a name, goes to the
        // login activity, which needs the context to be an Activity.
        if (URL_NEED_LOGIN.equals(url)) {
            User user = model.getUser();
            if (user != null && Utils.isEmpty(user.getUserName())) {
                if (listener != null) listener.usernameNeeded();
            }
            else {
                Helper.startActivityForResult((Activity)getContext(), Actions.LOGIN);
            }
            return true;
        }

        if (URL_STOP_LOAD.equals(url)) {
            if (listener != null) listener.onLoaded();
            return true;
        }

        return false;
    }

    public void onLogin() {
        User user = model.getUser();
        if (user != null && Utils.isEmpty(user.getUserName())) {
            if (listener != null) listener.usernameNeeded();
        }
        else {
            reloadView();
        }
    }

    public void reloadView() {
        // The loading flag collapses reload requests: calls at 0 ms and 300 ms schedule one run at
        // 700 ms, and run clears the flag so later calls can schedule again.
        if (!loading) {
            postDelayed(this, 700);
            loading = true;
        }
    }

    /**
     * Called on the view's thread by postDelayed; the flag is cleared before reload so a new
     * reloadView call is accepted from here on.
     */
    public void run() {
        loading = false;
        reload();
        if (listener != null) listener.onLoad();
    }

    public void setListener(UserReviewsListener listener) {
        this.listener = listener;
    }

    public static interface UserReviewsListener {
        public abstract void onLoaded();
        public abstract void onLoad();
        public abstract void usernameNeeded();
    }
}
