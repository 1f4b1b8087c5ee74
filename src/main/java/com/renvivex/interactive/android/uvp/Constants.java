/*
 * Holds the log tag and the integer message codes used by the player package. Worker-thread
 * control messages are numbered from 1 and tracking messages from 100, and every code is a
 * distinct value.
 */
package com.renvivex.interactive.android.uvp;

/**
 * Contains the set of Constants
 */
public class Constants {
	/**
	 * Each Log call in AdManager, ConfigManager and DWConfig passes this tag.
	 */
	static final String TAG = "CBSi Player";
	static final int MSG_LOAD_CONTENT_WITH_AD = 1;
	static final int MSG_STOP_WORKER_THREAD = 2;
	static final int MSG_FLUSH_EVENTS = 3;
	
	// Tracking
	static final int MSG_TRACKING_CONTENT_STARTED = 100;
	static final int MSG_TRACKING_CONTENT_COMPLETED = 101;
	static final int MSG_TRACKING_CONTENT_PLAYING = 102;
	
	static final int MSG_TRACKING_AD_STARTED = 103;
	static final int MSG_TRACKING_AD_COMPLETED = 104;
	static final int MSG_TRACKING_AD_PLAYING = 105;
	
	static final int MSG_TRACKING_CONTENT_PAUSED =106;
	static final int MSG_TRACKING_CONTENT_RESTARTED=107;
	static final int MSG_TRACKING_CONTENT_STOPPED=108;
	
	static final int MSG_TRACKING_SEEK_FORWARD =109;
	static final int MSG_TRACKING_SEEK_BACKWARD =110;
}
