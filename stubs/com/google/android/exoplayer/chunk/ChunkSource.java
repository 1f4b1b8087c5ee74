// Stand-in for ExoPlayer 1.x's ChunkSource: what a ChunkSampleSource loads its chunks from.
package com.google.android.exoplayer.chunk;

import java.io.IOException;

public interface ChunkSource {

    /** The media duration in microseconds, or ExoPlayer.UNKNOWN_TIME. */
    long getDurationUs() throws IOException;
}
