package com.evlalio.android.bc;

import android.webkit.WebView;

/**
 * Backward-compatible access to platform calls that older releases lack: pausing and resuming
 * a WebView.
 */
public class Wrapper {

	/**
	 * One shared instance. The protected constructor leaves room for subclasses.
	 */
	private static final Wrapper INSTANCE = new Wrapper();

	protected Wrapper() {
	}

	public static Wrapper getInstance() {
		return INSTANCE;
	}

	/** Pauses the web view's processing (animations, plugins, media). */
	public void onPause(WebView view) {
		// Calls the platform method directly.
		view.onPause();
	}

	/** Resumes what {@link #onPause(WebView)} paused. */
	public void onResume(WebView view) {
		view.onResume();
	}
}
