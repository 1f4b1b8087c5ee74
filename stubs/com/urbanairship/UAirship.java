// Stand-in for Urban Airship's UAirship: takeOff keeps the application context and options; no
// connection to the push service is made.
package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.urbanairship.analytics.Analytics;

public class UAirship {

    private static final String TAG = "UALib";

    private static UAirship shared;

    private final Analytics analytics = new Analytics();
    private Context applicationContext;
    private AirshipConfigOptions options;

    private UAirship() {
    }

    public static synchronized void takeOff(Application application, AirshipConfigOptions options) {
        UAirship airship = shared();
        if (airship.applicationContext != null) {
            Log.d(TAG, "takeOff: already flying");
            return;
        }
        airship.applicationContext = application.getApplicationContext() != null
                ? application.getApplicationContext() : application;
        airship.options = options;
        // A null options argument throws here, while Urban Airship's takeOff loads the default
        // options in that case.
        Log.d(TAG, "takeOff: app key " + options.getAppKey() + ", production=" + options.inProduction);
    }

    public static synchronized UAirship shared() {
        if (shared == null) {
            shared = new UAirship();
        }
        return shared;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public Analytics getAnalytics() {
        return analytics;
    }
}
