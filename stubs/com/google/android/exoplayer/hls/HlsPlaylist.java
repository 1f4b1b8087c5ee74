// Stand-in for ExoPlayer 1.x's HlsPlaylist: a parsed HLS playlist and the URI it came from.
package com.google.android.exoplayer.hls;

public abstract class HlsPlaylist {

    public final String baseUri;

    protected HlsPlaylist(String baseUri) {
        this.baseUri = baseUri;
    }
}
