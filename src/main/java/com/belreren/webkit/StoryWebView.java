/*
 * Story-page web view whose link clicks never navigate the view itself. Each link becomes an asset
 * request to an OnWidgetListener: article, review, video, gallery and slideshow urls map to slug
 * ids, and any other url is passed on as a web view asset. Page scripts call the JsInterface
 * registered as Android to report video ids, which are fetched through Requests and answered by
 * injecting replaceVideoThumb calls. A WebChromeClient moves full-screen video into the container
 * given to enableVideoView and hides this view meanwhile. Back, pause and destroy close that video
 * first, and resume reloads the stored html when the page never reached full progress.
 */
package com.belreren.webkit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.belreren.Helper;
import com.belreren.model.AssetType;
import com.belreren.model.remote.VideoLink;
import com.belreren.model.remote.VideoStoryResponse;
import com.belreren.net.Requests;
import com.evlalio.android.Resource;
import com.evlalio.android.bc.Wrapper;
import com.evlalio.android.event.ActionListener;
import com.evlalio.android.view.LoadingPanel;
import com.evlalio.net.RemoteCallback;
import com.evlalio.net.RemoteException;
import com.evlalio.util.Cancellable;
import com.evlalio.util.Utils;
import com.obrirel.apps.cnet.R;

import java.util.List;
import java.util.Locale;

/**
 * Custom web view that displays story content.
 *
 */
public class StoryWebView
		extends CNETWebView
		implements View.OnKeyListener, Runnable
{


	public interface OnWidgetListener {

		void onAssetClick(Bundle extras);
	}



	private static final String TAG = "CNET:StoryWebView";


	/**
	 * Url prefixes tested by the client; for all but slideshow, the text after the prefix is taken
	 * as the slug id.
	 */
	private static final String URL_ARTICLE = Resource.getString(R.string.url_article);
	private static final String URL_REVIEW = Resource.getString(R.string.url_review);
	private static final String URL_VIDEO = Resource.getString(R.string.url_video);
	private static final String URL_SLIDESHOW = Resource.getString(R.string.url_slideshow);
	private static final String URL_GALLERY = Resource.getString(R.string.url_gallery);



	/**
	 * Pending video source request. It is cleared on success, failure or stopLoading, and
	 * onSuccess ignores results once it is null.
	 */
	private Cancellable task;
	/**
	 * Html shown by resume() when the page has not finished loading.
	 */
	private String page;
	private OnWidgetListener onWidgetListener;
	private ActionListener listener;
	/**
	 * Set once the chrome client reports progress 100; resume() uses it to skip reloading.
	 */
	private boolean isLoaded;



	// Video support
	private FrameLayout customView;
	/**
	 * Focused child of the custom view; it is stopped on hide when it is a VideoView.
	 */
	private View videoView;
	private ViewGroup videoContainer;
	/**
	 * Callback of the shown custom view, told when that view is removed.
	 */
	private WebChromeClient.CustomViewCallback viewCallback;
	private StoryChromeClient chromeClient;
	/**
	 * Related videos from the last video source response, carrying ids and thumbnail urls.
	 */
	private List<VideoLink> videoItemsData;

	private Activity ctx;



	public StoryWebView(Context ctx)
	{
		super(ctx);

		// The context must be an Activity, because the chrome client sets its title and window
		// progress.
		this.ctx = (Activity)ctx;

		init();
	}




	public StoryWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.ctx = (Activity)context;

		init();
	}



	@Override
	protected void init()
	{
		super.init();

		// Skipped when isInEditMode() is true, as in a layout editor preview.
		if (!isInEditMode())
		{
			getSettings().setPluginState(WebSettings.PluginState.ON);
			getSettings().setAllowFileAccess(true);
			getSettings().setDomStorageEnabled(true);
			getSettings().setUseWideViewPort(false);

			// Exposes JsInterface to page scripts as window.Android.
			addJavascriptInterface(new JsInterface(), "Android");
		}
	}



	@Override
	public CNETWebViewClient newWebViewClient()
	{
		return new StoryWebViewClient();
	}



	/**
	 * Must be called before any video shows or hideCustomView runs: it stores the container and
	 * creates the chrome client that hideCustomView calls.
	 */
	public void enableVideoView(ViewGroup container)
	{
		videoContainer = container;
		chromeClient = new StoryChromeClient();

		setWebChromeClient(chromeClient);
	}



	public boolean inCustomView()
	{
		// True only while a FrameLayout custom view is shown.
		return customView != null;
	}



	public void hideCustomView()
	{
		chromeClient.onHideCustomView();
	}



	@Override
	public void destroy()
	{
		if (inCustomView()) hideCustomView();

		super.destroy();
	}



	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			return onKeyDown(keyCode, event);
		} else {
			return false;
		}
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;

		// Back first closes the video, then goes back in history. With neither available, it
		// pauses through Wrapper and returns false so the activity handles Back. Other keys go to
		// the WebView.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (inCustomView()) {
					hideCustomView();
					handled = true;
				} else if (this.canGoBack()) {
					this.goBack();
					handled = true;
				} else {
					Wrapper.getInstance().onPause(this);
					return false;
				}
			}
		}

		return handled ? true : super.onKeyDown(keyCode, event);
	}



	/**
	 * Uses the site base url so that relative links in the html resolve against the site.
	 */
	public void loadData(String data)
	{
		loadDataWithBaseURL(CNET_BASE_URL, data, "text/html", "UTF-8", null);
	}



	/**
	 * Sets the html page that resume() loads when the view has not finished loading.
	 *
	 * @param page
	 */
	public void setHtml(String page)
	{
		this.page = page;
	}



	public void addActionListener(ActionListener listener)
	{
		this.listener = listener;
	}



	public void removeActionListener()
	{
		this.listener = null;
	}



	private boolean isUrlVideo(String url)
	{
		return url.startsWith(URL_VIDEO);
	}



	private boolean isUrlSlideShow(String url)
	{
		return url.startsWith(URL_SLIDESHOW);
	}



	private boolean isUrlGallery(String url)
	{
		return url.startsWith(URL_GALLERY);
	}



	private boolean isUrlReview(String url)
	{
		return url.startsWith(URL_REVIEW);
	}



	private boolean isUrlArticle(String url)
	{
		return url.startsWith(URL_ARTICLE);
	}



	/*********************************************************************************/

	// Video stuff - obsolete


	private boolean handleOtherVideo(String url)
	{
		if (videoItemsData != null)
		{
			boolean handled = false;

			String vid = url.substring(URL_VIDEO.length(), url.length());

			if (!Utils.isEmpty(vid))
			{
				VideoLink vo;

				for (int i = 0; i < videoItemsData.size(); i++)
				{
					vo = videoItemsData.get(i);

					if (Utils.equals(vo.getId(), vid)) {
						handled = true;

						Helper.startVideoPlayer(getContext(), vid, AssetType.ARTICLE.ID, "");

						break;
					}
				}
			}

			return handled;
		}

		return false;
	}



	private boolean handleCnetVideo(String url)
	{
		String vid = url.substring(URL_VIDEO.length(), url.length());

		boolean handled;

		if (handled = !Utils.isEmpty(vid))
		{
			Bundle extras = new Bundle();
			extras.putString("videoSlugId", vid);
			extras.putInt("assetType", AssetType.VIDEO.ID);
			if (onWidgetListener != null)
				onWidgetListener.onAssetClick(extras);
		}

		return handled;
	}



	private boolean handleSlideShow(String url)
	{
		if (onWidgetListener != null)
		{
			// Example: a path after the base url of 'a-b-123-c' splits into four parts and gives
			// id '123'. Fewer than three parts leave the url unhandled.
			String str = url.substring(CNET_BASE_URL.length(), url.length());
			String[] data = str.split("-");

			int len = data.length;

			// the slide show id is the third dash separated part of the path
			if (len >= 3)
			{
				String id = data[2];

				Bundle extras = new Bundle();
				extras.putString("gallerySlugId", id);
				extras.putInt("assetType", AssetType.GALLERY.ID);
				onWidgetListener.onAssetClick(extras);

				return true;
			}
		}

		return false;
	}



	private boolean handleGallery(String url)
	{
		// Returns true even without a listener, so the click is consumed and nothing opens;
		// handleReview and handleArticle behave the same way.
		if (onWidgetListener != null)
		{
			String galleryId = url.substring(URL_GALLERY.length(), url.length());
			Bundle extras = new Bundle();
			extras.putString("gallerySlugId", galleryId);
			extras.putInt("assetType", AssetType.GALLERY.ID);
			onWidgetListener.onAssetClick(extras);
		}

		return true;
	}



	private boolean handleReview(String url)
	{
		if (onWidgetListener != null)
		{
			String productId = url.substring(URL_REVIEW.length(), url.length());

			Bundle extras = new Bundle();
			extras.putString("productSlugId", productId);
			extras.putInt("assetType", AssetType.REVIEWS.ID);
			onWidgetListener.onAssetClick(extras);
		}

		return true;
	}



	private boolean handleArticle(String url)
	{
		if (onWidgetListener != null)
		{
			String articleId = url.substring(URL_ARTICLE.length(), url.length());

			Bundle extras = new Bundle();
			extras.putString("articleSlugId", articleId);
			extras.putInt("assetType", AssetType.ARTICLE.ID);
			onWidgetListener.onAssetClick(extras);
		}

		return true;
	}



	private boolean handleWebUrl(String url)
	{
		if (onWidgetListener != null)
		{
			Bundle extras = new Bundle();
			extras.putString("url", url);
			extras.putInt("assetType", AssetType.WEB_VIEW.ID);
			onWidgetListener.onAssetClick(extras);
		}

		return true;
	}



	// javascript interface
	public class JsInterface
			implements RemoteCallback<VideoStoryResponse>
	{

		@JavascriptInterface
		public void say(String values)
		{
			Log.i(TAG, "/say values: " + values);
		}



		@JavascriptInterface
		public void onRequestedVideoIds(String values)
		{
			Log.i(TAG, "/onRequestedVideoIds values: " + values);

			if (!TextUtils.isEmpty(values))
			{
				// Ids arrive as one comma-separated string, so 'a,b' becomes two ids; an empty
				// string makes no request.
				String[] ids = values.split(",");

				String[] vidIds = new String[ids.length];

				for (int i = 0; i < ids.length; i++) {
					vidIds[i] = ids[i];
				}

				// request the video source for the video assets of the article
				task = Requests.getVideoSource(this, vidIds);
			}
		}



		@JavascriptInterface
		public void onRequestedPlaylistIds(String values)
		{
		}



		@Override
		public void onSuccess(VideoStoryResponse response)
		{
			// Results are dropped if stopLoading cleared task in the meantime. Each related video
			// with both an id and an image url gets a javascript: call that replaces its thumbnail
			// in the page, with both values escaped by jsString.
			if (response != null && task != null)
			{
				videoItemsData = response.getVideos().getVideo().getRelatedVideos();

				VideoLink vo;

				for (int i = 0; i < videoItemsData.size(); ++i) {
					vo = videoItemsData.get(i);

					String vId = vo.getId();
					String vUrl = vo.getImage().getUrl();

					if (!Utils.isEmpty(vId) && !Utils.isEmpty(vUrl)) {
						String method = "javascript:replaceVideoThumb(" + jsString(vId) + "," + jsString(vUrl) + ");";
						loadUrl(method);
					}
				}
			}

			task = null;
		}



		@Override
		public void onFailure(RemoteException e)
		{
			Log.e(TAG, e.getLocalizedMessage(), e);

			task = null;
		}

	}





	private class StoryWebViewClient
			extends CNETWebViewClient
	{

		private StoryWebViewClient() {}


		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			if (listener != null)
				listener.onAction();
		}



		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			boolean handled;

			// The first matching prefix wins. An empty video id, a slideshow url with too few
			// parts, or a slideshow without a listener falls back to handleWebUrl. The method
			// returns true in every case, so the WebView never follows a link itself.
			if (isUrlReview(url))
				handled = handleReview(url);
			else if (isUrlArticle(url))
				handled = handleArticle(url);
			else if (isUrlVideo(url))
				handled = handleCnetVideo(url);
			else if (isUrlGallery(url))
				handled = handleGallery(url);
			else if (isUrlSlideShow(url))
				handled = handleSlideShow(url);
			else
				handled = false;

			if (!handled)
				handled = handleWebUrl(url);

			return true;
		}
	}



	private static String jsString(String s)
	{
		StringBuilder sb = new StringBuilder(s.length() + 2).append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '.' || c == '/' || c == ':' || c == '-' || c == '_')
				sb.append(c);
			else
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
		}
		return sb.append('"').toString();
	}



	private void cancelTask()
	{
		if (task != null) {
			task.cancel();
			task = null;
		}
	}



	@Override
	public void stopLoading()
	{
		// Also cancels the pending video source request, so its late result is ignored.
		super.stopLoading();

		cancelTask();
	}



	/********************************************************************************
	 * Video player support
	 */


	private class StoryChromeClient extends WebChromeClient
	{

		private Bitmap mDefaultVideoPoster;


		@Override
		public void onShowCustomView(View view, CustomViewCallback callback)
		{
			super.onShowCustomView(view, callback);

			// This view is hidden before the check, so a second show request is refused while the
			// first video stays visible.
			StoryWebView.this.setVisibility(View.GONE);

			// if a view already exists then immediately terminate the new one
			if (customView != null)
			{
				callback.onCustomViewHidden();
				return;
			}

			// Add the custom view to its container.
			if (view instanceof FrameLayout)
			{
				customView = (FrameLayout)view;
				if (customView.getFocusedChild() != null)
					videoView = customView.getFocusedChild();
			}
			// The view is added and shown even when it is not a FrameLayout. In that case
			// customView stays null, so inCustomView() reports false and onHideCustomView does
			// nothing.
			videoContainer.addView(view);
			viewCallback = callback;

			videoContainer.setVisibility(View.VISIBLE);
		}



		// Called when the video view must be hidden. Removes the custom view and shows the web view again.
		@Override
		public void onHideCustomView()
		{
			// Order: stop playback, detach and hide the view, hide the container, tell the WebView
			// through the callback, then show this view again.
			if (customView != null)
			{
				if (videoView instanceof VideoView)
					((VideoView)videoView).stopPlayback();

				// Hide the custom view.
				customView.setVisibility(View.GONE);

				// Remove the custom view from its container.
				videoContainer.removeView(customView);
				customView = null;

				// Notify the listener.
				videoContainer.setVisibility(View.GONE);
				viewCallback.onCustomViewHidden();

				StoryWebView.this.setVisibility(View.VISIBLE);
			}
		}



		@Override
		public Bitmap getDefaultVideoPoster()
		{
			// Decoded once and reused by later calls.
			if (mDefaultVideoPoster == null)
				mDefaultVideoPoster = BitmapFactory.decodeResource(getResources(), R.drawable.translucent_background);

			return mDefaultVideoPoster;
		}



		@Override
		public View getVideoLoadingProgressView()
		{
			return new LoadingPanel(getContext(), android.R.attr.progressBarStyleLarge);
		}



		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			ctx.setTitle(title);
		}



		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			if (newProgress == 100)
				isLoaded = true;

			// WebView progress runs from 0 to 100 while window progress runs to 10000, so 50
			// becomes 5000.
			ctx.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
		}



		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
		{
			// Geolocation is refused every time, and the refusal is not remembered.
			callback.invoke(origin, false, false);
		}

	}



	// Sets or updates the widget listener
	public void setOnWidgetListener(OnWidgetListener onWidgetListener)
	{
		this.onWidgetListener = onWidgetListener;
	}



	/**
	 * Pause the view, closing any custom video view first.
	 */
	public void pause()
	{
		if (inCustomView()) {
			hideCustomView();
			// The delayed run() pauses through Wrapper 700 ms after the video is closed.
			postDelayed(this, 700);
		} else {
			Wrapper.getInstance().onPause(this);
		}
	}



	/**
	 * Load cached data if not loaded already.
	 */
	public void resume()
	{
		Wrapper.getInstance().onResume(this);

		// isLoaded is set only by the chrome client, so without enableVideoView this reloads page
		// on every resume.
		if (!isLoaded) {
			loadDataWithBaseURL("file:///android_asset/", page, "text/html", "utf-8", null);
		}
	}



	/**
	 * Posted by pause() after a custom view is closed.
	 */
	@Override
	public void run() {
		Wrapper.getInstance().onPause(this);
	}

}
