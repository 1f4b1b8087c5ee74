/*
 * Pairs a time value with an image URI for one thumbnail; both are set only in the constructor and
 * have no setters.
 */
package com.galsavio.android.uvp.player.dao;

public class VideoThumbnail {
    private long time;
    private String imageUri;

    public VideoThumbnail(long time, String imageUri) {
        this.time = time;
        this.imageUri = imageUri;

        return;
    }

    public long getTime() {
        return this.time;
    }

    public String getImageUri() {
        return this.imageUri;
    }

}
