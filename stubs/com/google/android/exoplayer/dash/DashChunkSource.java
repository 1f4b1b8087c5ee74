// Stand-in for ExoPlayer 1.x's DashChunkSource: the chunk source of one adaptation set of a DASH
// manifest; it knows the manifest's duration and loads no segments.
package com.google.android.exoplayer.dash;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.ChunkSource;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.upstream.DataSource;

public final class DashChunkSource implements ChunkSource {

    public interface EventListener {
        void onAvailableRangeChanged(int sourceId, TimeRange availableRange);
    }

    private final MediaPresentationDescription manifest;

    /**
     * Ignores dataSource, which the real source loads segments with.
     */
    public DashChunkSource(MediaPresentationDescription manifest, DataSource dataSource) {
        this.manifest = manifest;
    }

    @Override
    public long getDurationUs() {
        return manifest.dynamic || manifest.duration < 0 ? ExoPlayer.UNKNOWN_TIME : manifest.duration * 1000;
    }
}
