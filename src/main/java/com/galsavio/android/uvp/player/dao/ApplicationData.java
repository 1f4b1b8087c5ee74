package com.galsavio.android.uvp.player.dao;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * Dao structure that holds dao of the configured application data
 *
 */
public class ApplicationData {
	// Metadata keys
    public static final int PARTNER = 100;
    /**
     * These keys are the Integer keys of the metadata map. The value 104 is not used.
     */
    public static final int SITE_ID = 101;
    public static final int PPID = 102;
    public static final int CUSTOM_PARAMS = 103;
    public static final int DEVICE_ID = 105;
    public static final int DEVICE_TYPE = 106;
    public static final int OS_TYPE = 107;
    public static final int OS_VERSION = 108;
    public static final int CPU_TYPE = 109;
    public static final int SCREEN_SIZE = 110;
    public static final int TRACKING_OPT_OUT = 111;
    public static final int VOLUME_LEVEL = 112;
    public static final int VOLUME_MUTE = 113;
    public static final int APP_ID = 114;
    public static final int APP_VERSION = 115;
    public static final int APP_NAME = 116;

    // dao
    private final Map<Integer, String> metadata;
    /**
     * The free-form string-keyed entries are kept apart from the numeric metadata keys.
     */
    private final Map<String, String> customMetadata;

    /**
     * Constructor
     */
    @SuppressLint("UseSparseArrays")
	public ApplicationData() {
        // Initialize each data structure
        metadata = new HashMap<Integer, String>();
        customMetadata = new HashMap<String, String>();
    } // End of ApplicationData()

    /**
     * Get the meta data
     * @return The map of the meta data keys and values
     */
    public Map<Integer, String> getMetadata() {
        // The live map is returned, so changes made by callers alter this object's state.
        return metadata;
    } // End of getMetadata()

    /**
     * Get the meta data by the key
     * @param key The meta data key
     * @return The meta data value by the key or null if not set
     */
    public String getMetadata(Integer key) {
        // A null result means the key was never set, or it was set to null.
        return metadata.get(key);
    } // End of getMetadata()

    /**
     * Set the meta data
     * @param key The meta data key
     * @param value The meta data value by the key
     */
    public void setMetadata(Integer key, String value) {
        metadata.put(key, value);
    } // End of setMetadata()

    /**
     * Get custom meta data
     * @return The map of the custom meta data keys and values
     */
    public Map<String, String> getCustomMetadata() {
        return customMetadata;
    } // End of getCustomMetadata()

    /**
     * Get the custom meta data by the key
     * @param key The meta data key
     * @return The custom meta data value by the key or null if not set
     */
    public String getCustomMetadata(String key) {
        return customMetadata.get(key);
    } // End of getCustomMetadata()

    /**
     * Set the custom meta data
     * @param key The custom meta data key
     * @param value The custom meta data value by the key
     */
    public void setCustomMetadata(String key, String value) {
        customMetadata.put(key, value);
    } // End of setCustomMetadata()
} // End of ApplicationData
