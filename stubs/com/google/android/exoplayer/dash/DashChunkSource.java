// Stand-in for ExoPlayer 1.x's DashChunkSource: only its listener type is used.
package com.google.android.exoplayer.dash;

import com.google.android.exoplayer.TimeRange;

public final class DashChunkSource {

    public interface EventListener {
        void onAvailableRangeChanged(int sourceId, TimeRange availableRange);
    }

    private DashChunkSource() {
    }
}
