/*
 * Serializable description of a video to play: identifiers, title and subtitle, a provider code,
 * an ad URL and tracking parameters. The nested Builder takes id, title and mpxId up front and
 * sets the rest through chained calls. Video has no setters, so its fields change only through the
 * Builder or through the map returned by getTrackingParams.
 */
package com.elrito.android.videoplayer.lib;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Video implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    static final long serialVersionUID = 2L;

    private String id;
    private String title;
    private String subtitle;
    /**
     * Stays 5 when the Builder never calls setProvider.
     */
    private int provider = 5;
    private String mpxId;
    private String adUrl;
    /**
     * Starts as an empty map; serialization succeeds only if every stored value is itself
     * serializable.
     */
    private Map<String, Object> trackingParams = new HashMap<>();

    public String getId() {
        return this.id;
    }
    public String getTitle() {
        return this.title;
    }
    public String getSubtitle() {
        return this.subtitle;
    }
    public int getProvider() {
        return this.provider;
    }
    public String getMpxId() {
        return this.mpxId;
    }
    public String getAdUrl() { return this.adUrl; }
    /**
     * Returns the live map, so changes the caller makes show up in this Video.
     */
    public Map<String, Object> getTrackingParams() { return this.trackingParams; }

    public static final class Builder {
        private Video video;
        public Builder(@NonNull String id, @NonNull String title, @NonNull String mpxId) {
            video = new Video();
            video.id = id;
            video.title = title;
            video.mpxId = mpxId;
        }

        public Builder setSubtitle(@NonNull String subtitle) {
            video.subtitle = subtitle;
            return this;
        }

        /**
         * The Integer is unboxed into the int field, so passing null throws NullPointerException.
         */
        public Builder setProvider(@NonNull Integer provider) {
            video.provider = provider;
            return this;
        }

        public Builder setAdUrl(@NonNull String adUrl) {
            video.adUrl = adUrl;
            return this;
        }

        public Builder setTrackingParams(@NonNull Map<String, Object> trackingParams) {
            // Stores the caller's map itself, so later changes to that map reach the Video.
            video.trackingParams = trackingParams;
            return this;
        }

        @NonNull
        public Video build() {
            return video;
        }
    }
}
