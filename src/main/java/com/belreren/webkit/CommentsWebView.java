/*
 * Shows the comment page of one asset and turns two marker urls from that page into callbacks. One
 * marker asks for a login or a username; the other reports that loading has finished. Reloads
 * after login are delayed and merged through the Runnable. A one-shot preference clears the cache
 * before the first load.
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

/**
 * Web view that displays the comments of an asset.
 *
 */
public class CommentsWebView extends CNETWebView implements Runnable
{



	public interface CommentsListener
	{

		void onLoaded();


		void onLoad();


		void usernameNeeded();

	}



	private static final String URL_NEED_LOGIN =
			Resource.getString(R.string.url_needs_login);

	private static final String URL_STOP_LOAD =
			Resource.getString(R.string.url_stop_loading);



	private CommentsListener listener;
	private CnetModel model;
	private String url;
	private boolean loading;



	public CommentsWebView(Context context, String assetId)
	{
		super(context);
		model = CnetModel.getInstance();
		// Only this constructor sets url; loadUrl() with no argument depends on it.
		url = Resource.getString(R.string.url_comment_x, assetId);

		clearAll();
	}



	public CommentsWebView(Context ctx, AttributeSet attrs)
	{
		super(ctx, attrs);
		model = CnetModel.getInstance();
	}



	public CommentsWebView(Context context)
	{
		super(context);
		model = CnetModel.getInstance();
	}



	@Override
	protected void init()
	{
		super.init();

		// Wide viewport is turned off again after the base turned it on.
		getSettings().setLoadWithOverviewMode(true);
		getSettings().setUseWideViewPort(false);
	}



	public void loadUrl()
	{
		loadUrl(url);

		if (listener != null)
			listener.onLoad();
	}



	@Override
	protected boolean overrideUrlLoading(WebView view, String url)
	{
		// A signed-in user without a user name gets the username callback. Anyone else is sent to
		// the login activity, which requires the context to be an Activity.
		if (URL_NEED_LOGIN.equals(url))
		{
			User user = model.getUser();
			if (user != null && Utils.isEmpty(user.getUserName()))
				listener.usernameNeeded();
			else
				Helper.startActivityForResult((Activity)getContext(), Actions.LOGIN);

			return true;
		}
		else if (URL_STOP_LOAD.equals(url))
		{
			if (listener != null)
				listener.onLoaded();

			return true;
		}

		// Any other url is left to the WebView itself, so the base routing of http and other
		// schemes does not apply here.
		return false;
	}



	@Override
	protected String overrideUrl(String url)
	{
		if (url.startsWith(CNET_BASE_URL))
		{
			String sep = "";

			int ndx = url.indexOf("?");

			if (ndx >= 0 && ndx != url.length() - 1)
				sep = "&";

			// Always uses the phone parameter set, unlike the base, which picks a tablet set on
			// tablets.
			String params = Resource.getString(R.string.url_params);

			if (ndx > 0)
				url += (sep + params);
			else
				url += ("?" + sep + params);
		}

		return url;
	}



	public void onLogin()
	{
		User user = model.getUser();
		if (user != null && Utils.isEmpty(user.getUserName()))
			listener.usernameNeeded();
		else
			reloadView();
	}



	private void clearAll()
	{
		Preferences prefs = Toolkit.getAppSettings();

		// Runs once per set preference flag: it clears cache and history, resets the flag, then
		// calls setCookies on the model.
		if (prefs.isClearCache())
		{
			clearCache(true);
			clearHistory();

			prefs.setClearCache(false);
			model.setCookies();
		}
	}



	public void reloadView()
	{
		// Collapses bursts of calls into one reload 700 ms later. Further calls are ignored until
		// run() clears the flag.
		if (!loading) {
			postDelayed(this, 700);
			loading = true;
		}
	}



	@Override
	public void run() {
		loading = false;

		reload();

		listener.onLoad();
	}



	public void setListener(CommentsListener listener)
	{
		this.listener = listener;
	}
}
