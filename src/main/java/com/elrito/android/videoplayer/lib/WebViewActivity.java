package com.elrito.android.videoplayer.lib;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an ad's click-through page, titled with the label the caller passes.
 */
public class WebViewActivity extends Activity {

    // the keys AdOverlayFragment writes
    private static final String EXTRA_URL = "VideoPlayer.URL";
    private static final String EXTRA_TITLE = "VideoPlayer.Title";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        // Links the page follows open here rather than in a browser, so back returns to the player.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // Without a title extra the activity keeps its default title.
        if (title != null) {
            setTitle(title);
        }

        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a URL extra the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity goes; it must not be used after this.
        webView.destroy();
        super.onDestroy();
    }
}
