// Stand-in for ExoPlayer 1.x's CodecCounters: counts of output buffers a decoder handled.
package com.google.android.exoplayer;

public final class CodecCounters {

    public int renderedOutputBufferCount;
    public int skippedOutputBufferCount;
    public int droppedOutputBufferCount;
}
