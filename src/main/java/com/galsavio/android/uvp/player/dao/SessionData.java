/*
 * Stores per-session metadata as strings in two maps, one keyed by the integer constants declared
 * below and one by free-form string keys. Each setter overwrites any earlier value for its key.
 * The map getters return the live maps, so changes made through them alter this object directly.
 */
package com.galsavio.android.uvp.player.dao;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

public class SessionData {
    private static final String TAG = SessionData.class.getName();

    // Metadata keys
    public static final int USER_ID = 100;
    public static final int SUBSCRIPTION_LEVEL = 101;
    public static final int SUBSCRIPTION_STATUS = 102;
    public static final int NETWORK = 103;
    public static final int APP_SECTION = 104;
    public static final int COUNT_CONTENT_PLAYED = 105;
    public static final int SUBSCRIPTION_PACKAGES = 106;

    /**
     * Metadata map
     */
    private final Map<Integer, String> metadata;

    /**
     * Custom Metadata
     */
    private final Map<String, String> customMetadata;

    /**
     * The lint suppression covers the Integer-keyed HashMap created below, which Android lint
     * would otherwise flag in favour of SparseArray.
     */
    @SuppressLint("UseSparseArrays")
    public SessionData() {
        this.metadata = new HashMap<Integer, String>();
        this.customMetadata = new HashMap<String, String>();

        return;
    }

    public Map<Integer, String> getMetadata() {
        return this.metadata;
    }

    public String getMetadata(Integer id) {
        return this.metadata.get(id);
    }

    public void setMetadata(Integer id, String value) {
        this.metadata.put(id, value);
    }

    public Map<String, String> getCustomMetadata() {
        return this.customMetadata;
    }

    public String getCustomMetadata(String id) {
        return this.customMetadata.get(id);
    }

    public void setCustomMetadata(String id, String value) {
        this.customMetadata.put(id, value);
    }

}
