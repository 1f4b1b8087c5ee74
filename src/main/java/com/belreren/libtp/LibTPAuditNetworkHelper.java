/*
 * Answers connectivity questions using one static Context. context(Context) must be set first,
 * because each query gets the ConnectivityManager through getSystemService on that Context. Each
 * query reads the active network and returns false when there is none.
 */
package com.belreren.libtp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network helper class.
 */

public class LibTPAuditNetworkHelper {
    
    // Holds on to just one active context.
	private static Context context;
    
	public static void context(Context c) {
        context = c;
    }

	public static Context context() {
        return context;
    }
	
	public static Object getSystemService(String service) {
        return context().getSystemService(service);
    }

	/**
	 * Makes the same test as isNetworkConnected: it is true while a link is still being set up as
	 * well as once it is up.
	 */
	public static boolean isConnectedOrConnecting() {
        boolean ok = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // test for connection
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            ok = true;
        }
        return ok;
    }

	public static boolean isNetworkConnected() {
        boolean ok = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // test for connection
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
            ok = true;
        return ok;
    }
	
	/**
	 * isAvailable reports that a connection is possible, which can be true before any link is
	 * made.
	 */
	public static boolean isNetworkAvailable() {
        boolean ok = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable())
            ok = true;
        return ok;
    }
	
	/**
	 * Stricter than the checks above: isConnected makes this false while a connection is still
	 * being established.
	 */
	public static boolean isNetworkOnline() {
        boolean ok = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected())
            ok = true;
        return ok;
    }
}
