// Stand-in for ExoPlayer 1.x's MediaCodecTrackRenderer: the base of the audio and video renderers.
package com.google.android.exoplayer;

import android.media.MediaCodec;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {

    public interface EventListener {
        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    public static class DecoderInitializationException extends Exception {
        public DecoderInitializationException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /** Stays at zero: the stand-in decodes nothing. */
    public final CodecCounters codecCounters = new CodecCounters();

    protected MediaCodecTrackRenderer(SampleSource source) {
        super(source);
    }
}
