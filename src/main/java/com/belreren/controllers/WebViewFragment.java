/*
 * Shows a CNETWebView with a thin horizontal progress bar over its top edge, inside a full-size
 * RelativeLayout. A URL given before the view exists is kept and loaded in onCreateView, and it is
 * saved in and restored from instance state. Load events reach the outside LoadingListener with
 * the page title, but only if setListener was called before onCreateView, because the web view is
 * told about this fragment only there.
 */
package com.belreren.controllers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belreren.Toolkit;
import com.belreren.webkit.CNETWebView;
import com.evlalio.android.Kit;

public class WebViewFragment extends CnetFragment implements CNETWebView.LoadingListener{
	
	private static final String KEY_URL = "url";
	private String url;
	private RelativeLayout layout;
	private CNETWebView webView;
	private ProgressBar progressBar;
	
	private LoadingListener listener;
	
	/**
	 * Before the view exists this only records the URL for onCreateView to load.
	 */
	public void loadUrl(String url){
		this.url = url;
		if(getView() != null) 
			webView.loadUrl(url);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The web view is detached from the layout before it is stopped and destroyed.
		if(layout != null) {
			layout.removeAllViews();
		}
		if(webView != null){
			try {
				webView.stopLoading();
				webView.destroyDrawingCache();
				webView.freeMemory();
				webView.destroy();
			} catch (Exception e) {
			}
		}
	}
	
	public WebView getWebView(){
		return webView;
	}
	
	public boolean canGoBack(){
		// Returns false when no view has been created.
		return webView == null ? false : webView.canGoBack();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the URL saved by onSaveInstanceState, so a recreated fragment reloads the same
		// page.
		if(savedInstanceState != null)
			url = savedInstanceState.getString(KEY_URL);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		webView = new CNETWebView(getActivity());
		// Wide viewport support is turned on for tablets only.
		webView.getSettings().setUseWideViewPort(Toolkit.isTablet());
		if(listener != null) webView.setListener(this);
		if(!TextUtils.isEmpty(url))
			webView.loadUrl(url);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if(progressBar != null){
					// The bar shows only for progress 1 to 99; for example 45 shows the bar at 45,
					// while 0 or 100 hides it.
					if(newProgress > 0 && newProgress < 100) {
						if(progressBar.getVisibility() != View.VISIBLE)
							progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(newProgress);
					} else {
						progressBar.setVisibility(View.GONE);
					}
				}
			}
		});
		layout.addView(webView, p);
		// Added after the web view, so the RelativeLayout draws it on top at the top edge.
		progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
		// Full width, with a height of 4.0F passed through Kit.px.
		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Kit.px(4.0F));
		layout.addView(progressBar, p1);
		return layout;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_URL, url);
	}
	
	public void setListener(LoadingListener listener) {
		this.listener = listener;
	}

	@Override
	public void onLoaded() {
		// Passes on the title the web view reports at the moment loading finishes.
		listener.onLoaded(webView.getTitle());
	}
	
	public interface LoadingListener {
		void onLoaded(String title);
	}
}
