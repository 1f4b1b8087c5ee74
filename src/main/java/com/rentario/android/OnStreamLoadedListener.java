package com.rentario.android;

/**
 * Simple interface to indicate when the stream has been loaded.
 *
 */
public interface OnStreamLoadedListener {
	/**
	 * Called from the background request thread, not the main thread.
	 */
	void streamLoaded();
	void streamFailed(String message);
	void streamExpired(String message);
}
