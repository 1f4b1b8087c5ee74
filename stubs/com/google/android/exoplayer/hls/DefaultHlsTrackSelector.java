// Stand-in for ExoPlayer 1.x's DefaultHlsTrackSelector: picks which variants a chunk source uses
// (the stand-in plays the first one).
package com.google.android.exoplayer.hls;

import android.content.Context;

public final class DefaultHlsTrackSelector {

    private DefaultHlsTrackSelector() {
    }

    public static DefaultHlsTrackSelector newDefaultInstance(Context context) {
        return new DefaultHlsTrackSelector();
    }
}
