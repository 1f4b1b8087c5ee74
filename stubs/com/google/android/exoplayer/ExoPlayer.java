// Stand-in for ExoPlayer 1.x's ExoPlayer: the player interface, its states, listeners and factory.
package com.google.android.exoplayer;

import android.os.Looper;

public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;

    /** A time (or duration) that is not known. */
    long UNKNOWN_TIME = -1L;

    final class Factory {
        private Factory() {
        }

        /** Buffer sizes are accepted for shape only: the stand-in loads no media. */
        public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new ClockPlayer(rendererCount);
        }
    }

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    /** Something that receives messages on the playback thread. */
    interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message) throws ExoPlaybackException;
    }

    void addListener(Listener listener);

    Looper getPlaybackLooper();

    int getPlaybackState();

    void prepare(TrackRenderer... renderers);

    int getTrackCount(int rendererIndex);

    MediaFormat getTrackFormat(int rendererIndex, int trackIndex);

    void setSelectedTrack(int rendererIndex, int trackIndex);

    int getSelectedTrack(int rendererIndex);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    void stop();

    void release();

    void sendMessage(ExoPlayerComponent target, int messageType, Object message);

    void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message);

    long getDuration();

    long getCurrentPosition();

    long getBufferedPosition();

    int getBufferedPercentage();
}
