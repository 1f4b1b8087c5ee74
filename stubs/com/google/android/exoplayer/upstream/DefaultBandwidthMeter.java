// Stand-in for ExoPlayer 1.x's DefaultBandwidthMeter: estimates the bitrate from the transfers it is
// told about (the last completed one).
package com.google.android.exoplayer.upstream;

import android.os.SystemClock;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {

    private long startMs;
    private long bytes;
    private long estimate = NO_ESTIMATE;

    @Override
    public synchronized long getBitrateEstimate() {
        return estimate;
    }

    @Override
    public synchronized void onTransferStart() {
        startMs = SystemClock.elapsedRealtime();
        bytes = 0;
    }

    @Override
    public synchronized void onBytesTransferred(int count) {
        bytes += count;
    }

    @Override
    public synchronized void onTransferEnd() {
        long elapsedMs = SystemClock.elapsedRealtime() - startMs;
        if (elapsedMs > 0) {
            // Replaced per transfer; ExoPlayer takes a sliding percentile of samples.
            estimate = bytes * 8000 / elapsedMs;
        }
    }
}
