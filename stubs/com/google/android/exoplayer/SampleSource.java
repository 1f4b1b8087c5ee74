// Stand-in for ExoPlayer 1.x's SampleSource: where renderers read media from.
package com.google.android.exoplayer;

import java.io.IOException;

public interface SampleSource {

    /**
     * Loads what is needed to know the media (called on the playback thread, possibly by several
     * renderers sharing the source) and returns its duration in microseconds, or
     * {@link ExoPlayer#UNKNOWN_TIME}.
     */
    default long prepare() throws IOException {
        return ExoPlayer.UNKNOWN_TIME;
    }
}
