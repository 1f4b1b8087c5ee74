// Stand-in for ExoPlayer 1.x's BehindLiveWindowException: playback fell behind a live stream's window.
package com.google.android.exoplayer;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {

    public BehindLiveWindowException() {
        super();
    }
}
