/*
 * Sends an Adobe Analytics action named at construction; only the map passed to track(Map) is
 * sent, and track() with no argument does nothing.
 */
package com.obrirel.apps.cnet.analytics;

import android.util.Log;

import com.adobe.mobile.Analytics;

import java.util.Map;

public class TrackActionBuilder extends AnalyticsBuilder {
    private static final String LOG_TAG = "TrackActionBuilder";

    public TrackActionBuilder(String actionName) {
        super(actionName);
    }

    public void track() {

    }

    @Override
    public void track(Map<String, Object> ContextData) {
        Log.d(LOG_TAG, "track: Name = " + mName + ", ContextData = " + ContextData);
        Analytics.trackAction(mName,ContextData);
    }
}
