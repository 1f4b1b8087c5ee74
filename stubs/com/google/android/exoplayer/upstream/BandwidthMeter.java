// Stand-in for ExoPlayer 1.x's BandwidthMeter: an estimate of the network bitrate.
package com.google.android.exoplayer.upstream;

public interface BandwidthMeter {

    long NO_ESTIMATE = -1;

    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }

    /** Bits per second, or {@link #NO_ESTIMATE}. */
    long getBitrateEstimate();
}
