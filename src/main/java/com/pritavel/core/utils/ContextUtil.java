/*
 * Checks whether any task the ActivityManager reports has a base activity from this app's package,
 * comparing package names without regard to case.
 */
package com.pritavel.core.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ContextUtil {

	@SuppressWarnings("deprecation")
	public static boolean isRunning( Context ctx ){
		ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no limit on how many tasks are asked for.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        boolean isTaskFound = false;

        for (ActivityManager.RunningTaskInfo info : tasks) {
             if (ctx.getPackageName().equalsIgnoreCase(info.baseActivity.getPackageName())) {
                    isTaskFound = true;
                    break;
             }
        }
        return isTaskFound;
	}
}
