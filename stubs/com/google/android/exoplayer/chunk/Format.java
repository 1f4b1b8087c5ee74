// Stand-in for ExoPlayer 1.x's chunk Format: bitrate, size and language of one stream variant.
package com.google.android.exoplayer.chunk;

public final class Format {

    public final int bitrate;
    public final int width;
    public final int height;
    public final String language;

    public Format(int bitrate, int width, int height, String language) {
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.language = language;
    }
}
