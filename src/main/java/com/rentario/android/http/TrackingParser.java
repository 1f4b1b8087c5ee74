package com.rentario.android.http;

import com.rentario.android.stream.Heartbeat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "tracking" arrays of stream events and cues. Each entry is an object with the beacon
 * "url"; heartbeat entries also give their "interval" in seconds.
 */
public class TrackingParser {

    /**
     * Each entry must be an object with "url". One entry without it throws, and no list is
     * returned.
     */
    public static ArrayList<String> parseTrackingUrls(JSONArray tracking) throws JSONException {
        ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0; i < tracking.length(); i++) {
            JSONObject entry = tracking.getJSONObject(i);
            urls.add(entry.getString("url"));
        }
        return urls;
    }

    public static ArrayList<Heartbeat> parseHeartbeats(JSONArray tracking) throws JSONException {
        ArrayList<Heartbeat> heartbeats = new ArrayList<Heartbeat>();
        for (int i = 0; i < tracking.length(); i++) {
            JSONObject entry = tracking.getJSONObject(i);
            Heartbeat heartbeat = new Heartbeat();
            // A missing url gives null here rather than throwing, unlike parseTrackingUrls.
            heartbeat.url = entry.optString("url", null);
            // The interval stays null when absent. A value that isn't a number throws
            // JSONException.
            heartbeat.interval = entry.has("interval") ? Integer.valueOf(entry.getInt("interval")) : null;
            heartbeats.add(heartbeat);
        }
        return heartbeats;
    }
}
