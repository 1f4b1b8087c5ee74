/*
 * Base for analytics calls: holds an event name fixed at construction and a per-instance
 * context-data map that subclasses fill through the chaining addContextData and send in track.
 */
package com.obrirel.apps.cnet.analytics;

import java.util.HashMap;
import java.util.Map;

public abstract class AnalyticsBuilder {

    protected final String mName;

    protected final Map<String, Object> mContextData;

    public AnalyticsBuilder(String name) {
        mName = name;
        mContextData = new HashMap<>();
    }

    protected AnalyticsBuilder addContextData(String key, Object value) {
        mContextData.put(key,value);
        return this;
    }

    public abstract void track();
    public abstract void track(Map <String, Object> contextData);
}
