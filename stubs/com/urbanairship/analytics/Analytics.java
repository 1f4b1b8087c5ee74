// Stand-in for Urban Airship's analytics: counts the activities started and stopped and logs each
// notice; nothing is sent.
package com.urbanairship.analytics;

import android.app.Activity;
import android.util.Log;

public class Analytics {

    private static final String TAG = "UALib";

    private int started;

    public void activityStarted(Activity activity) {
        started++;
        Log.d(TAG, "activity started: " + activity + " (" + started + " running)");
    }

    public void activityStopped(Activity activity) {
        if (started > 0) {
            started--;
        }
        Log.d(TAG, "activity stopped: " + activity + " (" + started + " running)");
    }
}
