/*
 * Holds the description of one track as plain mutable fields written through setters. Each setter
 * stores its argument as given, with no checks, so zero, negative or null values are kept
 * unchanged.
 */
package com.galsavio.android.uvp.player.dao;

/**
 * The description of one audio or video track of the content, copied from the player's media
 * format by Util.mapTrackFormat.
 */
public class TrackFormat {
    /**
     * Until its setter runs, each field keeps its Java default: false, 0 or null. An unset width,
     * for example, stays 0.
     */
    private boolean adaptive;
    private String mimeType;
    private int height;
    private int width;
    private int sampleRate;
    private int channels;
    private String language;
    private int bitrate;
    private String trackId;
    private int stereoMode;

    /**
     * The setters are independent of each other, so they may be called in any order and
     * repeatedly; the last value set wins.
     */
    public void setAdaptive(boolean adaptive) {
        this.adaptive = adaptive;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public void setStereoMode(int stereoMode) {
        this.stereoMode = stereoMode;
    }
}
