/*
 * Registers one receiver for connectivity-change broadcasts on an Activity, then later unregisters
 * it from the same Activity, which is kept in a field between the two calls.
 */
package com.belreren.libtp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

public class LibTPAuditConnectivityReceiverManager {
	private Context context;
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
		public void onReceive(Context context, Intent intent) {
        }
    };
	
	/**
	 * The Context must be an Activity, because it is cast before registering; a null argument
	 * registers nothing.
	 */
	public void registerConnectivityReceiver(Context c) {
		if (c != null) {
			context = c;
			((Activity)context).registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}
	
	public boolean checkConnectivityReceiverRegistered() {
		return !(connectivityReceiver == null || !(connectivityReceiver instanceof BroadcastReceiver));
	}
	
	public void unregisterConnectivityReceiver() {
        // Android throws IllegalArgumentException for a receiver that is not registered, so a
        // repeated unregister is only logged.
        try {
			((Activity)context).unregisterReceiver(connectivityReceiver);
		} catch (IllegalArgumentException e) {
			Log.d("ConnectivityReceiverManager", "Caught unregistered exception; ignored");
		}
	}
}
