/*
 * Shared helpers for the stream classes: building the common query string from session context,
 * reading URLs out of stream JSON, expanding macros in tracking URLs before sending them, and
 * firing beacons on their own threads. Base params and macro replacements are built fresh on each
 * call, so values such as the time-zone offset and the cache-bust number can differ between calls.
 */
package com.rentario.android;

import android.net.Uri;
import android.text.TextUtils;

import com.rentario.android.http.HttpHelper;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class StreamHelper {

    /**
     * Joins the base params and then any extra params with "&" as key=value, percent-encoded when
     * encode is true; order inside each map follows HashMap iteration, and an extra key that
     * repeats a base key appears twice rather than replacing it.
     */
    static String buildQuery(SessionContext context, HashMap<String, String> params, Boolean encode) {
        ArrayList<String> parts = new ArrayList<String>();
        HashMap<String, String> baseParams = baseParams(context);

        appendParams(parts, baseParams, encode);

        if (params != null && params.size() > 0) {
            appendParams(parts, params, encode);
        }

        return TextUtils.join("&", parts);
    }

    private static HashMap<String, String> baseParams(SessionContext context) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api_key", context.apiKey);
        params.put("application_key", context.applicationKey);
        params.put("application_version", context.applicationVersion);
        params.put("os_version", context.osVersion);
        params.put("os_name", context.platform);
        params.put("model", context.deviceModel);
        params.put("application_session_unique_identifier", context.sessionId);
        params.put("sdk_version", "2.2.0");

        // getOffset gives milliseconds at the current instant, daylight saving included, so e.g.
        // UTC+2 yields 7200 seconds.
        int tz_offset = context.timeZone.getOffset(System.currentTimeMillis()) / 1000;
        params.put("tz_offset", String.valueOf(tz_offset));

        params.put("user_agent", context.webViewUserAgent);
        // The wifi flag is sent as true whatever the connection status.
        params.put("wifi", "true");

        // Location fields are added only when a location is known.
        if (context.currentLocation != null) {
            params.put("latitude", String.valueOf(context.currentLocation.getLatitude()));
            params.put("longitude", String.valueOf(context.currentLocation.getLongitude()));
            params.put("h_accuracy", String.valueOf(context.currentLocation.getAccuracy()));
            params.put("altitude", String.valueOf(context.currentLocation.getAltitude()));
            params.put("speed", String.valueOf(context.currentLocation.getSpeed()));
        }

        return params;
    }

    private static void appendParams(ArrayList<String> parts, HashMap<String, String> params, Boolean encode) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Without encoding, a null value is appended as the text "null" by string
            // concatenation.
            parts.add((encode ? Uri.encode(entry.getKey()) : entry.getKey()) + "=" + (encode ? Uri.encode(entry.getValue()) : entry.getValue()));
        }
    }

    /**
     * Returns the subtitles href with ".ttml" appended, or null when the subtitles object or its
     * href is missing.
     */
    static String getSubtitlesUrl(JSONObject streams) {
        String subtitlesUrl = null;
        try {
            JSONObject subtitles = streams.getJSONObject("subtitles");
            subtitlesUrl = subtitles.getString("href") + ".ttml";
        } catch (Exception e) {

        }
        return subtitlesUrl;
    }

    /**
     * Returns the href under key as a URL, or null when the key or href is missing or the URL is
     * malformed.
     */
    static URL getUrl(String key, JSONObject streams) {
        URL url = null;
        try {
            JSONObject stream = streams.getJSONObject(key);
            url = new URL(stream.getString("href"));
        } catch (Exception e) {

        }
        return url;
    }

    /**
     * Fixed ${...} tokens come from the session context plus a fresh cache bust; each caller macro
     * becomes a #{key} token, e.g. macro "pos" with "30" replaces #{pos}.
     */
    private static HashMap<String, String> buildReplacements(SessionContext context, HashMap<String, String> macros) {
        HashMap<String, String> replacements = new HashMap<String, String>();
        replacements.put("${DEVICE}", context.deviceModel);
        replacements.put("${SDK_VERSION}", context.getVersionSuffix());
        replacements.put("${SESSION_ID}", context.sessionId);
        replacements.put("${NETWORK}", SessionContext.ConnectionStatus.toConnectionName(context.connectionStatus));
        replacements.put("${OS_NAME}", context.platform);
        replacements.put("${OS_VERSION}", context.osVersion);
        replacements.put("${APPLICATION_KEY}", context.applicationKey);
        replacements.put("${CACHE_BUST}", randomCacheBust());

        if (macros != null) {
            for (int index = 0; index < macros.size(); index++) {
                String key = (String) macros.keySet().toArray()[index];
                String value = (String) macros.values().toArray()[index];
                key = "#{" + key + "}";
                replacements.put(key, value);
            }
        }

        return replacements;
    }

    /**
     * Replaces every occurrence of each token with its percent-encoded value; tokens with a null
     * or empty key or a null value stay in the text.
     */
    private static String replaceTokens(String input, HashMap<String, String> replacements) {
        for (int index = 0; index < replacements.size(); index++) {
            String key = (String) replacements.keySet().toArray()[index];
            String value = (String) replacements.values().toArray()[index];
            if (key != null && value != null && key.length() > 0) {
                try {
                    input = input.replace(key, Uri.encode(value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return input;
    }

    /**
     * Seven random decimal digits with leading zeros allowed, e.g. 0048213.
     */
    private static String randomCacheBust() {
        char[] chars = "0123456789".toCharArray();
        StringBuilder sb = new StringBuilder(7);
        Random random = new Random();
        for (int i = 0; i < 7; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Expands the tokens, then sends a GET to the resulting URL through HttpHelper.
     */
    static void sendRequest(String url, SessionContext context, HashMap<String, String> macros) {

        HashMap<String, String> replacements = buildReplacements(context, macros);
        url = replaceTokens(url, replacements);
        HttpHelper.sendGet(url);
    }

    /**
     * Starts one new thread per URL so the caller does not wait on the requests; nothing fires
     * without a session or a list, and the requests complete in no set order.
     */
    public static void fireBeacons(final Session session, ArrayList<String> urls) {
        if (urls == null || session == null) {
            return;
        }
        for (int i = 0; i < urls.size(); i++) {
            final String url = urls.get(i);
            new Thread(new Runnable() {
                public void run() {
                    session.fireTrackingUrl(url);
                }
            }).start();
        }
    }

    /**
     * Only clears the pre-roll stream; a null session is ignored.
     */
    static void endSession(Session session) {
        if (session != null) {
            session.clearPreRollStream();
        }
    }

}
