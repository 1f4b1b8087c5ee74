// Stand-in for Adobe Mobile's Analytics: logs each state and action it is asked to send (with its
// context data when debug logging is on); nothing leaves the machine.
package com.adobe.mobile;

import android.util.Log;

import java.util.Map;

public final class Analytics {

    private Analytics() {
    }

    public static void trackState(String state, Map<String, Object> contextData) {
        send("trackState", state, contextData);
    }

    public static void trackAction(String action, Map<String, Object> contextData) {
        send("trackAction", action, contextData);
    }

    private static void send(String kind, String name, Map<String, Object> contextData) {
        Log.i(Config.TAG, "Analytics - " + kind + " " + name);
        if (Config.isDebugLogging()) {
            Log.d(Config.TAG, "Analytics - context data " + contextData);
        }
    }
}
