package com.evlalio.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

/**
 * Application-wide helpers: holds the application context given to {@link #init(Context)} and
 * answers from it the shared preferences, the display size, the network state and dp/px
 * conversions.
 */
public final class Kit {

	/**
	 * Null until init and after destroy. Every helper that dereferences it fails in that state.
	 */
	private static Context ctx;

	private Kit() {
	}

	/** Keeps the application context of the given context for all later calls. */
	public static void init(Context context) {
		Context app = context.getApplicationContext();
		// Falls back to the given context when it has no application context. Otherwise only the
		// application context is held, never the caller's own.
		ctx = app != null ? app : context;
	}

	/** Forgets the context given to {@link #init(Context)}. */
	public static void destroy() {
		ctx = null;
	}

	public static Context getAppContext() {
		return ctx;
	}

	/** The application's default shared preferences. */
	public static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	/** The diagonal of the display in inches. */
	public static double calcDisplaySize() {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		// Pixels over dots per inch give inches, e.g. 1080 px at 420 dpi is about 2.57 in.
		double w = dm.widthPixels / (double) dm.xdpi;
		double h = dm.heightPixels / (double) dm.ydpi;
		// The diagonal by Pythagoras, e.g. sides of 3 and 4 inches give 5.
		return Math.sqrt(w * w + h * h);
	}

	/** True when the active network is connected. */
	public static boolean isNetworkOnline() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	/** Converts density-independent pixels to pixels, rounded. */
	public static int px(float dp) {
		// Adding 0.5 before the cast rounds positive results to nearest. For example, 3 dp at
		// density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Converts pixels to density-independent pixels. */
	public static float dip(int px) {
		// Not rounded, e.g. 5 px at density 1.5 gives 3.333 dp.
		return px / ctx.getResources().getDisplayMetrics().density;
	}
}
