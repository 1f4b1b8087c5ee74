/*
 * Shows one URL, taken from an intent extra, in a WebViewFragment found in the layout, and tags
 * the screen with section and subsection extras. The nav bar back button records a click and
 * closes the screen, while the device Back key first steps back through the web view's history.
 */
package com.belreren.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.belreren.controllers.WebViewFragment;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.TrackingTag;
import com.belreren.widgets.NavBar;
import com.obrirel.apps.cnet.R;

/**
 * Displays a web page in an embedded web view.
 */
public class WebViewActivity extends CnetActivity {

	public static final String EXTRA_WEB_URL = "extraWebUrl";
	
    private static final String TAG = WebViewActivity.class.getSimpleName();
	
	private String webUrl;

	private WebViewFragment webViewFragment;
	
	private ImageButton backBtn;
	
	@Override
	protected void onCreateSafe(Bundle savedInstanceState) {
		super.onCreateSafe(savedInstanceState);
		
		setContentView(R.layout.webview);

		webUrl = getIntent().getStringExtra(EXTRA_WEB_URL);
	
		backBtn = (ImageButton) ((NavBar) findViewById(R.id.navBar)).findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Records the click, then finishes directly, so this button skips web history,
				// unlike onBackPressed.
				onBack();
				WebViewActivity.this.finish();
			}

		});
		
		webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webViewFragment);
		
		webViewFragment.loadUrl(webUrl);
		
		String section = getIntent().getStringExtra("section");
		String subSection = getIntent().getStringExtra("subSection");
	
		// use tags specified in extras if available
		TrackingTag tag = new TrackingTag();
		tag.setAction(getAction());
		
		tag.setSection(section);
		tag.setSubSection(subSection);
		
		setTrackingTag(tag);
	}
	
	private void onBack() {
		Analytics.trackButtonClick("back", getTrackingTag());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Sends a screen view on every resume, using the tag set in onCreateSafe.
		Analytics.trackScreenView(getTrackingTag());
	}
	
	@Override
	public void onBackPressed() {
		// go to the previous page if the page can go back		
		if (webViewFragment.canGoBack() && (webViewFragment.getWebView() != null)) {
			webViewFragment.getWebView().goBack();
		}
		else {
			super.onBackPressed();
		}
	}
}
