/*
 * Broadcast receiver for the push service's intents: each one is logged with its extras, and only
 * an opened notification goes further, starting SplashActivity.
 */
package com.belreren.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belreren.activities.SplashActivity;

/**
 * Receives the push service's intents: logs each push event and, when the user opens a
 * notification, starts the app at its splash.
 */
public class AirshipReceiver extends BroadcastReceiver {

	public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.PUSH_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
	public static final String ACTION_REGISTRATION_FINISHED = "com.urbanairship.push.REGISTRATION_FINISHED";

	private static final String TAG = "CNET:AirshipReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i(TAG, "Received intent: " + action + " " + intent.getExtras());

		// Received pushes and finished registrations stop at the log above.
		if (ACTION_NOTIFICATION_OPENED.equals(action)) {
			Intent launch = new Intent(Intent.ACTION_MAIN);
			launch.setClass(context.getApplicationContext(), SplashActivity.class);
			// NEW_TASK is required because the start comes from the application context, not from
			// an activity.
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.getApplicationContext().startActivity(launch);
		}
	}
}
