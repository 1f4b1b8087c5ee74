/*
 * Sends an Adobe Analytics state named at construction, along with the context data built up on
 * the instance, such as the page name from setPageName; track(Map) ignores its argument and sends
 * nothing.
 */
package com.obrirel.apps.cnet.analytics;

import android.util.Log;

import com.adobe.mobile.Analytics;

import java.util.Map;

public class TrackStateBuilder extends AnalyticsBuilder {
    private static final String LOG_TAG = "TrackStateBuilder";

    public TrackStateBuilder(String stateName) {
        super(stateName);
    }

    public AnalyticsBuilder setPageName(String pageName) {
        return addContextData(Constants.CONTEXT_KEY_PAGE_NAME,pageName);
    }

    public void track() {
        Log.d(LOG_TAG, "track: Name = " + mName + ", ContextData = " + mContextData);
        Analytics.trackState(mName, mContextData);
    }

    @Override
    public void track(Map<String, Object> ContextData) {

    }
}
