package com.evlalio.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

/**
 * Reads the application's resources (strings, images, bitmaps, colours, dimensions, integers)
 * and its version through the context held by {@link Kit}, so it works as soon as
 * {@link Kit#init(Context)} has run.
 */
public final class Resource {

	private Resource() {
	}

	/**
	 * Looks up Kit's context on every call, so everything here fails before Kit.init and after
	 * Kit.destroy.
	 */
	private static Context ctx() {
		return Kit.getAppContext();
	}

	public static String getString(int resId) {
		return ctx().getString(resId);
	}

	/** The string resource formatted with the given arguments. */
	public static String getString(int resId, Object... args) {
		// Arguments are applied as format arguments to the string resource.
		return ctx().getString(resId, args);
	}

	/** The string resource of the given name, or null when there is none. */
	public static String getString(String resName) {
		int id = identifier(resName, "string");
		// getIdentifier gives 0 for an unknown name, and 0 is never a valid resource id.
		return id != 0 ? ctx().getString(id) : null;
	}

	/** The drawable of the given resource id (a colour resource gives a ColorDrawable). */
	public static Drawable getImage(int resId) {
		return ctx().getDrawable(resId);
	}

	/** The drawable resource of the given name, or null when there is none. */
	public static Drawable getImage(String resName) {
		int id = identifier(resName, "drawable");
		return id != 0 ? ctx().getDrawable(id) : null;
	}

	public static Bitmap getBitmap(int resId) {
		return BitmapFactory.decodeResource(ctx().getResources(), resId);
	}

	@SuppressWarnings("deprecation")
	public static int getColor(int resId) {
		// This form ignores the theme; the suppression covers its deprecation.
		return ctx().getResources().getColor(resId);
	}

	/** The dimension in whole pixels. */
	public static int getDimenSize(int resId) {
		// Rounds to whole pixels, and a nonzero size never becomes 0.
		return ctx().getResources().getDimensionPixelSize(resId);
	}

	public static int getInteger(int resId) {
		return ctx().getResources().getInteger(resId);
	}

	/** The application's version name, or null when it can't be read. */
	public static String getVersionName() {
		PackageInfo info = packageInfo();
		return info != null ? info.versionName : null;
	}

	/** The application's version code, or 0 when it can't be read. */
	@SuppressWarnings("deprecation")
	public static int getVersionCode() {
		PackageInfo info = packageInfo();
		// 0 stands for unreadable, so it cannot be told apart from a real version code of 0.
		return info != null ? info.versionCode : 0;
	}

	private static int identifier(String name, String type) {
		return ctx().getResources().getIdentifier(name, type, ctx().getPackageName());
	}

	private static PackageInfo packageInfo() {
		try {
			// Flags 0 ask only for the basic package info.
			return ctx().getPackageManager().getPackageInfo(ctx().getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
