package com.rentario.android;

import java.util.HashMap;

/**
 * StreamContext holds what identifies one stream of a session: the asset key the stream is made
 * for, the ad-decisioning data sent with the stream request, and the tracking macros filled into
 * its beacon URLs.
 */
public class StreamContext {

    /** Key of the video asset the stream is created for. */
    String assetKey;

    /** Extra parameters for the ad decision server, sent with the stream request. */
    HashMap<String, String> adDecisioningData;

    /** Values for the #{key} macros of the tracking URLs. */
    HashMap<String, String> trackingData;

    /**
     * Every field stays null until its setter is called.
     */
    public StreamContext() {
    }

    public void setAssetKey(String assetKey) {
        this.assetKey = assetKey;
    }

    /**
     * The map is kept by reference, so the caller's later changes to it are seen here.
     */
    public void setTrackingData(HashMap<String, String> trackingData) {
        this.trackingData = trackingData;
    }

    /**
     * Fills adDecisioningData.
     */
    public void setAdDecisionServerData(HashMap<String, String> adDecisionServerData) {
        this.adDecisioningData = adDecisionServerData;
    }
}
