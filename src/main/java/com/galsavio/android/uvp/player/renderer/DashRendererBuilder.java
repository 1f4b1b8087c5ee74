/*
 * Builds the ExoPlayer renderers for a DASH stream in two steps. buildRenderers starts an
 * AsyncRendererBuilder, which loads the manifest once and builds the renderers in its manifest
 * callback; the result goes to player.onRenderers, and any failure goes to
 * player.onRenderersError. A per-player flag under "UVP.rendererState_" plus playerId in
 * ObjectStore is set true when a build starts and false when it is cancelled. When a DRM callback
 * is given, one session manager is created from the VideoData's DRM type. The video renderer
 * always gets that manager, and the audio renderer gets it only when the DRM data says audio is
 * protected.
 */
package com.galsavio.android.uvp.player.renderer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Handler;

import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.renderer.base.UVPAudioTrackRenderer;
import com.galsavio.android.uvp.player.renderer.base.UVPCaptionTrackRenderer;
import com.galsavio.android.uvp.player.renderer.dao.RendererBuilder;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescriptionParser;
import com.google.android.exoplayer.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A {@link RendererBuilder} for DASH: the manifest (MPD) is fetched first, then one chunk source
 * per adaptation set (video, audio) feeds the renderers. DRM is set up as for HLS.
 */
public class DashRendererBuilder implements RendererBuilder {

    private static final String TAG = DashRendererBuilder.class.getName();

    /**
     * Allocator segment size: 64 * 1024 = 65,536 bytes. The buffer sizes below are counts of these
     * segments.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    /**
     * Video buffer: 200 * 65,536 = 13,107,200 bytes (12.5 MiB).
     */
    private static final int VIDEO_BUFFER_SEGMENTS = 200;
    /**
     * Audio buffer: 54 * 65,536 = 3,538,944 bytes (3.375 MiB).
     */
    private static final int AUDIO_BUFFER_SEGMENTS = 54;
    /**
     * Passed as each ChunkSampleSource's event source id, so the player's load callbacks can tell
     * video loads (0) from audio loads (1).
     */
    private static final int VIDEO_SOURCE_ID = 0;
    private static final int AUDIO_SOURCE_ID = 1;

    private final String playerId;
    private final Context context;
    private final String userAgent;
    private final String url;
    private final MediaDrmCallback drmCallback;
    private final Map<String, String> keyRequestParams;
    private final VideoData videoData;

    /**
     * The builder whose manifest load is pending. cancel() marks it and clears it.
     */
    private AsyncRendererBuilder currentAsyncBuilder;

    public DashRendererBuilder(String playerId, Context context, String userAgent, String url, MediaDrmCallback drmCallback, Map<String, String> keyRequestParams, VideoData videoData) {
        this.playerId = playerId;
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
        this.drmCallback = drmCallback;
        this.keyRequestParams = keyRequestParams;
        this.videoData = videoData;
    }

    @Override
    public void buildRenderers(VideoPlayer player) {
        // Each call gets a fresh builder with its own ManifestFetcher.
        currentAsyncBuilder = new AsyncRendererBuilder(player);
        currentAsyncBuilder.init();
        // The flag is set once the load has been started; cancel() sets it back to false.
        ObjectStore.getInstance().put(Util.concatenate("UVP.rendererState_", playerId), true);
    }

    @Override
    public void cancel() {
        if (currentAsyncBuilder != null) {
            // Setting canceled before dropping the reference makes a manifest result or error that
            // arrives later return without reaching the player.
            currentAsyncBuilder.canceled = true;
            currentAsyncBuilder = null;

            if (UVPAPI.getInstance().isDebugMode()) {
                LogManager.getInstance().debug(TAG, "Cancelled");
            }

            // This is reset only when a build was pending, so calling cancel twice, or before
            // buildRenderers, changes nothing.
            ObjectStore.getInstance().put(Util.concatenate("UVP.rendererState_", playerId), false);
        }
    }

    /**
     * Receives the one-shot manifest result and turns it into the renderer array. Its canceled
     * flag is written only by the outer cancel().
     */
    private final class AsyncRendererBuilder implements ManifestFetcher.ManifestCallback<MediaPresentationDescription> {

        private final VideoPlayer player;
        private final ManifestFetcher<MediaPresentationDescription> manifestFetcher;
        private boolean canceled;

        AsyncRendererBuilder(VideoPlayer player) {
            this.player = player;
            // The manifest is read from url with the user agent and parsed as an MPD.
            manifestFetcher = new ManifestFetcher<MediaPresentationDescription>(url,
                    new DefaultUriDataSource(context, userAgent), new MediaPresentationDescriptionParser());
        }

        void init() {
            // The manifest is loaded once, with no refresh. The callbacks are delivered on the
            // main handler's looper, so the renderers are built on that thread.
            manifestFetcher.singleLoad(player.getMainHandler().getLooper(), this);
        }

        @Override
        public void onSingleManifestError(IOException e) {
            // A cancelled builder never reports to the player.
            if (canceled) {
                return;
            }
            player.onRenderersError(e);
        }

        @Override
        public void onSingleManifest(MediaPresentationDescription manifest) {
            if (canceled) {
                return;
            }

            Handler mainHandler = player.getMainHandler();
            // One LoadControl and one bandwidth meter are shared by the video and audio sources,
            // so they draw on the same allocator and the same bandwidth estimate.
            LoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE));
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

            // DRM type: 1 = Widevine, 2 = PlayReady
            boolean audioDRM = false;
            // This stays null with no drmCallback or with an unmatched DRM type, and the renderers
            // then get no DRM manager.
            StreamingDrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
            if (drmCallback != null) {
                // Below API 18 (JELLY_BEAN_MR2) the build stops here and reports an unsupported
                // scheme, so no renderers are delivered.
                if (com.google.android.exoplayer.util.Util.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    player.onRenderersError(new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME));
                    return;
                }
                try {
                    // Any other type falls to default, leaving the manager null and audioDRM
                    // false.
                    switch (videoData.getDrm().getType()) {
                        case VideoData.DRM.DRM_TYPE_WIDEVINE:
                            drmSessionManager = StreamingDrmSessionManager.newWidevineInstance(player.getPlaybackLooper(), drmCallback, (HashMap<String, String>) keyRequestParams, mainHandler, player);
                            audioDRM = videoData.getDrm().getAudioDRM();
                            break;
                        case VideoData.DRM.DRM_TYPE_PLAYREADY:
                            // The second scheme takes a single value from the map, stored under
                            // BASE_PARAM_TAG; a null map passes null.
                            drmSessionManager = StreamingDrmSessionManager.newPlayReadyInstance(player.getPlaybackLooper(), drmCallback, keyRequestParams != null ? keyRequestParams.get(BASE_PARAM_TAG) : null, mainHandler, player);
                            audioDRM = videoData.getDrm().getAudioDRM();
                            break;
                        default:
                            break;
                    }
                } catch (UnsupportedDrmException e) {
                    player.onRenderersError(e);
                    return;
                } catch (Error e) {
                    player.onRenderersError(new Exception(e.getMessage()));
                    return;
                }
            }

            // The final true allows redirects across protocols (http to https and back).
            DataSource videoDataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent, true);
            // The video source buffers up to 13,107,200 bytes and tags its events with
            // VIDEO_SOURCE_ID.
            ChunkSampleSource videoSampleSource = new ChunkSampleSource(new DashChunkSource(manifest, videoDataSource),
                    loadControl, VIDEO_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE, mainHandler, player, VIDEO_SOURCE_ID);
            // The video renderer takes the DRM manager as is, which means null for clear content.
            TrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context, videoSampleSource, MediaCodecSelector.DEFAULT,
                    MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, ALLOWED_JOINING_TIME, drmSessionManager, true, mainHandler, player,
                    MAX_DROPPED_FRAMES_TO_NOTIFY);

            // Stays null when the audio track is disabled; the player fills the slot with a dummy.
            TrackRenderer audioRenderer = null;
            if (videoData.isAudioTrackEnabled()) {
                DataSource audioDataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent, true);
                // A separate data source and chunk source over the same manifest, with the smaller
                // audio buffer and AUDIO_SOURCE_ID.
                ChunkSampleSource audioSampleSource = new ChunkSampleSource(new DashChunkSource(manifest, audioDataSource),
                        loadControl, AUDIO_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE, mainHandler, player, AUDIO_SOURCE_ID);
                // The DRM manager is passed only when audioDRM is true; otherwise audio is decoded
                // without DRM.
                audioRenderer = new UVPAudioTrackRenderer(playerId, audioSampleSource, MediaCodecSelector.DEFAULT,
                        audioDRM ? drmSessionManager : null, true, mainHandler, player,
                        AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);
            }

            // Captions come from the video sample source, not from the audio one.
            TrackRenderer captionRenderer = new UVPCaptionTrackRenderer(videoSampleSource, player, mainHandler.getLooper()).getRenderer();

            // Renderer order: video, audio, text, metadata (none for DASH)
            TrackRenderer[] renderers = new TrackRenderer[4];
            renderers[0] = videoRenderer;
            renderers[1] = audioRenderer;
            renderers[2] = captionRenderer;
            renderers[3] = null;

            // The renderers reach the player only here; every earlier return leaves the player
            // with just an error.
            player.onRenderers(renderers, bandwidthMeter);
        }
    }
}
