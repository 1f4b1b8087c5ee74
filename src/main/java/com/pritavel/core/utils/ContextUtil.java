package com.pritavel.core.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Reports whether any running task's base activity belongs to this context's package.
 */
public class ContextUtil {

	@SuppressWarnings("deprecation")
	public static boolean isRunning( Context ctx ){
		ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> services = activityManager.getRunningTasks(Integer.MAX_VALUE);

        boolean isServiceFound = false;

        for (ActivityManager.RunningTaskInfo info : services) {
             // Package names are compared without regard to case.
             if (ctx.getPackageName().equalsIgnoreCase(info.baseActivity.getPackageName())) {
                    isServiceFound = true;
                    break;
             }
        }
        return isServiceFound;
	}
}
