/*
 * Builds the renderers for one progressive media file synchronously, inside buildRenderers. A
 * single ExtractorSampleSource over url feeds the video renderer, an optional audio renderer and
 * the caption renderer, and the array goes to player.onRenderers before the method returns. The
 * per-player "UVP.rendererState_" flag in ObjectStore is set true at the start of a build, and
 * cancel() sets it false. No DRM manager is used.
 */
package com.galsavio.android.uvp.player.renderer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;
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
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

/**
 * A {@link RendererBuilder} for progressive files (MP4, WebM, MP3, ...) read by an extractor.
 * The renderers are built at once: the file itself is read when the player prepares them.
 */
public class ExtractorRendererBuilder implements RendererBuilder {

    private static final String TAG = ExtractorRendererBuilder.class.getName();

    /**
     * Allocator segment size: 64 * 1024 = 65,536 bytes.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    /**
     * Total buffer: 256 * 65,536 = 16,777,216 bytes (16 MiB), shared by all tracks of the file.
     */
    private static final int BUFFER_SEGMENT_COUNT = 256;

    private final String playerId;
    private final Context context;
    private final String userAgent;
    private final String url;
    private final VideoData videoData;

    public ExtractorRendererBuilder(String playerId, Context context, String userAgent, String url, VideoData videoData) {
        this.playerId = playerId;
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
        this.videoData = videoData;
    }

    @Override
    public void buildRenderers(VideoPlayer player) {
        // The flag is set before the renderers are created, so it is already true during the
        // build.
        ObjectStore.getInstance().put(Util.concatenate("UVP.rendererState_", playerId), true);

        Handler mainHandler = player.getMainHandler();
        Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Redirects across protocols are followed, as for HLS.
        DataSource dataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent, true);
        // One sample source serves every renderer below; each renderer takes its own track type
        // from it.
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(Uri.parse(url), dataSource, allocator,
                BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE);

        // The null argument is the DRM session manager: progressive files are played without DRM
        // here.
        TrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context, sampleSource, MediaCodecSelector.DEFAULT,
                MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, ALLOWED_JOINING_TIME, null, true, mainHandler, player,
                MAX_DROPPED_FRAMES_TO_NOTIFY);
        // Stays null when the audio track is disabled; the player fills the slot with a dummy.
        TrackRenderer audioRenderer = null;
        if (videoData.isAudioTrackEnabled()) {
            // Audio reads from the same sample source as video, with no DRM manager.
            audioRenderer = new UVPAudioTrackRenderer(playerId, sampleSource, MediaCodecSelector.DEFAULT, null, true,
                    mainHandler, player, AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);
        }
        // Captions also come from the shared extractor source.
        TrackRenderer captionRenderer = new UVPCaptionTrackRenderer(sampleSource, player, mainHandler.getLooper()).getRenderer();

        if (UVPAPI.getInstance().isDebugMode()) {
            LogManager.getInstance().debug(TAG, Util.concatenate("Renderers built for ", url));
        }

        // Renderer order: video, audio, text, metadata (none in a progressive file)
        TrackRenderer[] renderers = new TrackRenderer[4];
        renderers[0] = videoRenderer;
        renderers[1] = audioRenderer;
        renderers[2] = captionRenderer;
        renderers[3] = null;

        // The player gets the renderers and the bandwidth meter in the same call that started the
        // build.
        player.onRenderers(renderers, bandwidthMeter);
    }

    @Override
    public void cancel() {
        // Nothing runs in the background while building, so only the state is reset.
        ObjectStore.getInstance().put(Util.concatenate("UVP.rendererState_", playerId), false);
    }
}
