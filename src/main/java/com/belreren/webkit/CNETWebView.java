/*
 * Android WebView base that adds an app tag, version and device name to the user agent and appends
 * query parameters to site urls. It routes link clicks: http and https links load in place, and
 * other schemes go to an external activity through an ACTION_VIEW intent. init runs from the
 * constructor and installs one client object that acts as both WebViewClient and DownloadListener.
 * Subclasses swap that client through newWebViewClient and react to finished pages through
 * pageFinished or a LoadingListener.
 */
package com.belreren.webkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belreren.CnetApplication;
import com.belreren.Toolkit;
import com.evlalio.android.Resource;
import com.evlalio.util.Utils;
import com.obrirel.apps.cnet.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Custom web view that loads http urls in place. Other urls will open on a new activity.
 *
 */
public class CNETWebView
		extends WebView
{


	public interface LoadingListener
	{

		void onLoaded();

	}




	private static final String TAG = "CNET:WebView";



	/**
	 * Matches only a leading http: or https: scheme, so find() decides whether a link stays in
	 * this view.
	 */
	private static final Pattern HTTP_REGEX = Pattern.compile("^https?:");

	protected static final String CNET_BASE_URL = Resource.getString(R.string.url_base);


	private LoadingListener listener;




	public CNETWebView(Context ctx)
	{
		this(ctx, null);
	}




	public CNETWebView(Context ctx, AttributeSet attrs)
	{
		this(ctx, attrs, android.R.attr.webViewStyle);
	}



	public CNETWebView(Context ctx, AttributeSet attrs, int defStyle)
	{
		super(ctx, attrs, defStyle);

		init();
	}



	/**
	 * Runs from the constructor, so a subclass override runs before that subclass's own
	 * constructor body and field setup.
	 */
	protected void init()
	{
		getSettings().setUserAgentString(overrideUserAgent());
		getSettings().setJavaScriptEnabled(true);
		getSettings().setLoadWithOverviewMode(true);
		getSettings().setUseWideViewPort(true);

		Log.d(TAG, "User Agent: " + getSettings().getUserAgentString());

		// Factory hook: a subclass that returns its own client changes link routing and
		// page-finished handling for the whole view.
		CNETWebViewClient client = newWebViewClient();

		this.setWebViewClient(client);
		this.setDownloadListener(client);
	}



	public CNETWebViewClient newWebViewClient()
	{
		return new CNETWebViewClient();
	}


	/**
	 * Hands the download to whichever app handles the url and mime type; if none does, the
	 * exception is printed and nothing else happens.
	 */
	protected void downloadStarted(String url, String mimetype) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(url), mimetype);

			getContext().startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}



	/**
	 * Every loadUrl(String) call passes through overrideUrl first, including javascript: calls
	 * made by subclasses, which are left unchanged because they do not start with the base url.
	 */
	@Override
	public void loadUrl(String url) {
		super.loadUrl( overrideUrl(url) );
	}



	/**
	 * Returns true when it handled the url. A null view, an empty url or a failed activity launch
	 * returns false, which lets the WebView load the url itself.
	 */
	protected boolean overrideUrlLoading(WebView view, String url)
	{
		if (view == null || Utils.isEmpty(url))
			return false;


		Matcher matcher = HTTP_REGEX.matcher(url);
		if (matcher.find()) {
			view.loadUrl(url);
		} else {
			boolean ok = true;

			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

				view.getContext().startActivity(intent);
			} catch(Exception ex) {
				ok = false;
			}

			return ok;
		}

		return true;
	}



	private String overrideUserAgent() {
		return getSettings().getUserAgentString() +
				" " + Resource.getString(R.string.user_agent) +
				CnetApplication.getVersion() +
				" (" + Resource.getString(R.string.user_agent_version) + "," + Toolkit.getDeviceName() + ")";
	}


	/**
	 * Append a few parameters to CNET site urls
	 */
	protected String overrideUrl(String url) {
		if (url != null && url.startsWith(CNET_BASE_URL)) {
			String sep = "";

			// Example: 'base/a?x=1' gives sep '&' and 'base/a?x=1&params'. 'base/a?' keeps sep
			// empty and gives 'base/a?params'. 'base/a' has no '?' and gives 'base/a?params'.
			int ndx = url.indexOf("?");

			if (ndx >= 0 && ndx != url.length() - 1)
				sep = "&";

			String params = Resource.getString(
					Toolkit.isTablet() ? R.string.url_params_tablet
							: R.string.url_params
			);

			if (ndx > 0)
				url += sep + params;
			else
				url += "?" + sep + params;
		}

		return url;
	}



	protected void pageFinished(WebView view, String url) {}



	protected class CNETWebViewClient
			extends WebViewClient
			implements DownloadListener
	{

		public CNETWebViewClient() {}



		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			return overrideUrlLoading(view, url);
		}



		@Override
		public void onPageFinished(WebView view, String url) {
			// The listener is told before the subclass hook runs.
			if (listener != null)
				listener.onLoaded();
			pageFinished(view, url);
		}



		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.e(TAG, description + " (" + errorCode + ") error loading url: " + failingUrl);
		}



		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			downloadStarted(url, mimetype);
		}
	}



	public void setListener(LoadingListener listener) {
		this.listener = listener;
	}

}
