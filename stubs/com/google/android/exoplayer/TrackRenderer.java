// Stand-in for ExoPlayer 1.x's TrackRenderer: a component of the player that may read a SampleSource.
package com.google.android.exoplayer;

import java.io.IOException;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

    private final SampleSource source;

    protected TrackRenderer() {
        this(null);
    }

    protected TrackRenderer(SampleSource source) {
        this.source = source;
    }

    /** Runs on the playback thread when the player prepares: the media duration in microseconds. */
    long prepare() throws ExoPlaybackException {
        if (source == null) {
            return ExoPlayer.UNKNOWN_TIME;
        }
        try {
            return source.prepare();
        } catch (IOException e) {
            throw new ExoPlaybackException(e);
        }
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }
}
