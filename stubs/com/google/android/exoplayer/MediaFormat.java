// Stand-in for ExoPlayer 1.x's MediaFormat: the description of one track.
package com.google.android.exoplayer;

public final class MediaFormat {

    public final String trackId;
    public final String mimeType;
    public final int bitrate;
    public final int width;
    public final int height;
    public final int channelCount;
    public final int sampleRate;
    public final String language;
    public final int stereoMode;
    public final boolean adaptive;

    /**
     * This constructor is public, while the library builds a MediaFormat through static factories
     * and keeps more fields, such as the duration.
     */
    public MediaFormat(String trackId, String mimeType, int bitrate, int width, int height, int channelCount,
            int sampleRate, String language, int stereoMode, boolean adaptive) {
        this.trackId = trackId;
        this.mimeType = mimeType;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.language = language;
        this.stereoMode = stereoMode;
        this.adaptive = adaptive;
    }
}
