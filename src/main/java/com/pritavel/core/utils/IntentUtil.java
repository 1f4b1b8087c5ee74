package com.pritavel.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class IntentUtil {
	
	/**
	 * Checks if there is an application on the user's device to handle the intent
	 * 
	 * @param context
	 * @param intent
	 * @return True if device has an app that can handle the intent. False if there is no app.
	 */
	public static boolean canHandleIntent( Context context, Intent intent ){
		// MATCH_DEFAULT_ONLY limits results to activities that accept the default category, as
		// startActivity needs.
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities( intent, PackageManager.MATCH_DEFAULT_ONLY );
	
		return list.size() > 0;
	}
}
