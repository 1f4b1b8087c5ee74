// Stand-in for ExoPlayer 1.x's PtsTimestampAdjusterProvider: shared timestamp state of HLS chunks.
package com.google.android.exoplayer.hls;

/**
 * Empty here; ExoPlayer's provider hands out timestamp adjusters.
 */
public final class PtsTimestampAdjusterProvider {
}
