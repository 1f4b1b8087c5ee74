package com.galsavio.android.uvp.player.renderer.base;

import android.os.Handler;

import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.drm.DrmSessionManager;

/**
 * Extends the ExoPlayer audio renderer only to publish the audio session id, so other code can
 * find it by player id once playback has set it up.
 */
public class UVPAudioTrackRenderer extends MediaCodecAudioTrackRenderer {
    private static final String TAG = UVPAudioTrackRenderer.class.getName();
    /**
     * Forms part of the object store key; two renderers with the same player id write to the same
     * entry, and the later value replaces the earlier one.
     */
    private final String playerId;

    /**
     * Instantiates a new UVP audio track renderer class.
     *
     * @param playerId                    The id of the player the audio session id is stored for.
     * @param source                      The upstream source from which the renderer obtains samples.
     * @param mediaCodecSelector          A decoder selector.
     * @param drmSessionManager           For use with encrypted content. May be null if support for encrypted content is not
     *                                    required.
     * @param playClearSamplesWithoutKeys Encrypted periods may contain shorter unencrypted regions,
     *                                    in their unencrypted format. This parameter controls whether samples in such regions will be
     *                                    played when the keys required for an encrypted period are not yet available. If {@code true},
     *                                    clear region samples will be played to avoid the need to show a buffering indefinitely when
     *                                    transitioning from clear to encrypted regions. If {@code false}, playback will wait for keys for
     *                                    encrypted regions.
     * @param eventHandler                A handler to use when delivering events to {@code eventListener}. May be null if
     *                                    delivery of events is not required.
     * @param eventListener               A listener of events. May be null if delivery of events is not required.
     * @param audioCapabilities           The audio capabilities for playback on this device. May be null if the
     *                                    default capabilities (no encoded audio passthrough support) should be assumed.
     * @param streamType                  The type of audio stream for the {@link AudioTrack}.
     */
    public UVPAudioTrackRenderer(String playerId, SampleSource source, MediaCodecSelector mediaCodecSelector,
                                 DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys,
                                 Handler eventHandler, EventListener eventListener,
                                 AudioCapabilities audioCapabilities, int streamType) {
        // All arguments go to the superclass unchanged, so null handler, listener, DRM manager or
        // capabilities behave just as they do in the superclass.
        super(source, mediaCodecSelector, drmSessionManager, playClearSamplesWithoutKeys,
                eventHandler, eventListener, audioCapabilities, streamType);
        // Assigned after super returns, so anything the superclass constructor triggers that reads
        // playerId would still see null at that point.
        this.playerId = playerId;
    }
    /**
     * Called when the audio session is set.
     * @param audioSessionId The id of the audio session.
     */
    @Override
    public void onAudioSessionId(int audioSessionId) {
        //set in object store, keyed by player id.
        ObjectStore.getInstance().put(Util.concatenate("UVP.audioSessionId_", playerId), audioSessionId);
    }

}
