/*
 * Wraps a StoryWebView in a frame with a full-screen container, into which the web view places its
 * video custom view. The caller may supply the container. When none is given, as with XML
 * inflation, a hidden black one is built here and added before the web view, so it sits beneath
 * it.
 */
package com.belreren.webkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.belreren.UIFactory;

public class ArticleWebFrame extends FrameLayout {

	private FrameLayout container;
	private StoryWebView webview;



	public ArticleWebFrame(Context context, FrameLayout container) {
		super(context);
		this.container = container;

		createContent();
	}



	public ArticleWebFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		createContent();
	}



	public void createContent() {
		Context ctx = getContext();

		if (this.container == null) {
			this.container = new FrameLayout(ctx);
			this.container.setBackgroundColor(UIFactory.black);
			this.container.setVisibility(View.GONE);

			addView(this.container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		addView(this.webview = new StoryWebView(ctx));

		// Needs the container set, because the chrome client adds video views to it and toggles
		// its visibility.
		this.webview.enableVideoView(this.container);
	}


	public StoryWebView getWebView() {
		return this.webview;
	}
}
