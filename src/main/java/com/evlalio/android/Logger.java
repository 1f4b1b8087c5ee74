package com.evlalio.android;

import android.util.Log;

/**
 * The library's logger on Android: forwards {@link com.evlalio.util.Log} messages to
 * android.util.Log.
 */
public class Logger implements com.evlalio.util.Log.Logger {

	@Override
	public void e(String tag, String msg, Throwable t) {
		// Passes the tag, message and throwable unchanged at Android's error level.
		Log.e(tag, msg, t);
	}
}
