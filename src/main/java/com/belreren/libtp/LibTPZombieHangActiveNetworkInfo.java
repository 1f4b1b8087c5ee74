/*
 * When the shared switch in LibTPZombieManager is on, blocks the calling thread for 30 seconds;
 * when it is off, returns at once.
 */
package com.belreren.libtp;

import android.util.Log;

public class LibTPZombieHangActiveNetworkInfo {
	/**
	 * In milliseconds, so 30000 is 30 seconds.
	 */
	private static final int HOW_LONG = 30000;
	
	private static String TAG = LibTPZombieManager.TAG;
	
	public static void hang() {
		if (LibTPZombieManager.on()) {
			try {
				Log.d(TAG, "hanging");
				Thread.sleep(HOW_LONG);
			} catch (InterruptedException e) {
				Log.d(TAG, "hanging interrupted");
			}
		}
	}

}
