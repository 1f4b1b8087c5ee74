// Stand-in for ExoPlayer 1.x's MediaCodecAudioTrackRenderer: keeps the volume it is sent; plays no sound.
package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.drm.DrmSessionManager;

public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

    public static final int MSG_SET_VOLUME = 1;

    public interface EventListener extends MediaCodecTrackRenderer.EventListener {
        void onAudioTrackInitializationError(AudioTrack.InitializationException e);

        void onAudioTrackWriteError(AudioTrack.WriteException e);

        void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
    }

    private volatile float volume = 1f;

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector,
            DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys, Handler eventHandler,
            EventListener eventListener, AudioCapabilities audioCapabilities, int streamType) {
        // Only the source is kept; the real renderer also uses the selector, DRM manager and
        // listener.
        super(source);
    }

    /** Called with the id of the audio session the renderer plays into (never: no audio is played). */
    protected void onAudioSessionId(int audioSessionId) {
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        if (messageType == MSG_SET_VOLUME) {
            volume = (Float) message;
        }
    }
}
