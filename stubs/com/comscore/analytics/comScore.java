// Stand-in for comScore's analytics entry point (com.comscore.analytics.comScore): keeps the context,
// customer C2 id and publisher secret it is given and logs the foreground/background notices that
// InstrumentedFragmentActivity reports; nothing leaves the machine.
package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

public final class comScore {

    private static final String TAG = "comScore";

    private static Context appContext;
    private static String customerC2;
    private static String publisherSecret;

    private comScore() {
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void setCustomerC2(String c2) {
        customerC2 = c2;
    }

    public static void setPublisherSecret(String secret) {
        publisherSecret = secret;
    }

    public static void onEnterForeground() {
        Log.d(TAG, "enter foreground, c2=" + customerC2 + ", context=" + appContext);
    }

    public static void onExitForeground() {
        Log.d(TAG, "exit foreground, c2=" + customerC2 + ", secret set=" + (publisherSecret != null));
    }
}
