// Stand-in for Adobe Mobile's Config: keeps the context and settings it is given; lifecycle
// collection is logged, nothing leaves the machine.
package com.adobe.mobile;

import android.content.Context;
import android.util.Log;

public final class Config {

    static final String TAG = "ADBMobile";

    private static Context context;
    private static boolean debugLogging;

    private Config() {
    }

    public static synchronized void setContext(Context context) {
        Config.context = context;
    }

    public static synchronized void setDebugLogging(boolean debugLogging) {
        Config.debugLogging = debugLogging;
    }

    static synchronized boolean isDebugLogging() {
        return debugLogging;
    }

    public static synchronized void collectLifecycleData() {
        Log.i(TAG, "Lifecycle - collect for " + (context != null ? context.getPackageName() : "(no context)"));
    }
}
