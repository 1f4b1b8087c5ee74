/*
 * Builds the ExoPlayer renderer set for an HLS stream by fetching the playlist once and then
 * wiring the renderers on the player's main looper. buildRenderers creates an inner async builder
 * and starts it. When the playlist arrives, a master playlist's variants are filtered by the
 * maximum bitrate, reordered so the variant chosen for the start bitrate comes first, and its
 * subtitle URIs are copied into the video data. An optional DRM session manager, a chunk source
 * and one sample source shared by the video, audio, caption and ID3 renderers are then built and
 * handed to the player. Both classes record a per-player renderer state flag in ObjectStore under
 * "UVP.rendererState_" plus the player id: true on build, false on cancel.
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
import com.google.android.exoplayer.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.hls.DefaultHlsTrackSelector;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsMasterPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.hls.PtsTimestampAdjusterProvider;
import com.google.android.exoplayer.hls.Variant;
import com.google.android.exoplayer.metadata.MetadataTrackRenderer;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.metadata.id3.Id3Parser;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A {@link RendererBuilder} for HLS.
 */
public class HlsRendererBuilder implements RendererBuilder {

	private final static String TAG = HlsRendererBuilder.class.getName();
	
	/**
	 * Allocator segment of 64 KiB. With 254 segments, the sample source's buffer share is 254 *
	 * 65536 = 16,646,144 bytes.
	 */
	private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
	private static final int MAIN_BUFFER_SEGMENTS = 254;

	private final String playerId;
	private final Context context;
	private final String userAgent;
	private final String url;
	private final MediaDrmCallback drmCallback;
	private final Map<String, String> keyRequestParams;
	private final VideoData videoData;

	/**
	 * Builder from the latest buildRenderers call, kept so cancel can reach it; null before the
	 * first build and after a cancel.
	 */
	private AsyncRendererBuilder currentAsyncBuilder;

	public HlsRendererBuilder(String playerId, Context context, String userAgent, String url, MediaDrmCallback drmCallback, Map<String, String> keyRequestParams, VideoData videoData) {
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
		// The inner init also writes the state flag as true, so it is written twice with the same
		// value.
		currentAsyncBuilder = new AsyncRendererBuilder(playerId, context, userAgent, url, drmCallback, keyRequestParams, player, videoData);
		currentAsyncBuilder.init();

		ObjectStore.getInstance().put(Util.concatenate("UVP.rendererState_", playerId), true);
	}

	@Override
	public void cancel() {
		// With no builder in flight this is a no-op and the state flag is left as it was.
		if (currentAsyncBuilder != null) {
			currentAsyncBuilder.cancel();
			currentAsyncBuilder = null;
			
			if(UVPAPI.getInstance().isDebugMode()){
				LogManager.getInstance().debug(TAG, "Cancelled");
			}
				
			ObjectStore.getInstance().put(Util.concatenate("UVP.rendererState_", playerId), false);
		}
	}

	/**
	 * Receives the one-shot playlist callbacks and the chunk source's playlist events; the
	 * canceled flag decides whether the callbacks still reach the player.
	 */
	private static final class AsyncRendererBuilder implements ManifestFetcher.ManifestCallback<HlsPlaylist>, HlsChunkSource.EventListener {

		private final String playerId;
		private final Context context;
		private final String userAgent;
		private final MediaDrmCallback drmCallback;
		private final Map<String, String> keyRequestParams;
		private final VideoPlayer player;
		private final VideoData videoData;

		private final ManifestFetcher<HlsPlaylist> playlistFetcher;
		private boolean canceled;

		public AsyncRendererBuilder(
			String playerId,
			Context context,
			String userAgent,
			String url,
			MediaDrmCallback drmCallback,
			Map<String, String> keyRequestParams,
			VideoPlayer player,
			VideoData videoData
		) {
			this.playerId = playerId;
			this.context = context;
			this.userAgent = userAgent;
			this.drmCallback = drmCallback;
			this.keyRequestParams = keyRequestParams;
			this.player = player;
			this.videoData = videoData;
			
			HlsPlaylistParser parser = new HlsPlaylistParser();
			// Only constructs the fetcher; nothing is loaded until init. This data source has no
			// bandwidth meter, so the playlist fetch does not feed bitrate estimates.
			playlistFetcher = new ManifestFetcher<HlsPlaylist>(url, new DefaultUriDataSource(context, userAgent), parser);
		}

		public void init() {
			// singleLoad posts the result to the main handler's looper, so onSingleManifest and
			// onSingleManifestError run on that thread.
			playlistFetcher.singleLoad(player.getMainHandler().getLooper(), this);

			ObjectStore.getInstance().put(Util.concatenate("UVP.rendererState_", playerId), true);
		}

		public void cancel() {
			// The load is not stopped; both callbacks check this flag and return early, so neither
			// renderers nor errors reach the player afterwards.
			canceled = true;

			ObjectStore.getInstance().put(Util.concatenate("UVP.rendererState_", playerId), false);
		}

		@Override
		public void onSingleManifestError(IOException e) {
			if (canceled) {
				return;
			}

			player.onRenderersError(e);
		}

		@Override
		public void onSingleManifest(HlsPlaylist manifest) {
			if (canceled) {
				return;
			}

			Handler mainHandler = player.getMainHandler();
			// A fresh load control, bandwidth meter and timestamp adjuster provider per manifest;
			// the same meter later goes to the data source, the chunk source and the player.
			LoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE));
			DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
			PtsTimestampAdjusterProvider timestampAdjusterProvider = new PtsTimestampAdjusterProvider();

			/**
			 * Manifest is a Master Playlist
			 */
			if (manifest instanceof HlsMasterPlaylist) {
				HlsMasterPlaylist masterPlaylist = (HlsMasterPlaylist) manifest;

				List<Variant> variants;

				final List<Long> bitrates = new ArrayList<Long>();

				/**
				 * Bitrate clamp specified
				 */
				if (player.getVideoData().getMaxBitrate() > 0) {
					// Example: with a max of 1,500,000 and variants at 800,000, 1,200,000 and
					// 2,000,000, only the first two are kept and bitrates holds them in playlist
					// order.
					variants = new ArrayList<Variant>();
					for (Variant v : masterPlaylist.variants) {
						// The clamp is inclusive, so a variant exactly at the maximum is kept.
						if (v.getFormat().bitrate <= player.getVideoData().getMaxBitrate()) {
							variants.add(v);
							bitrates.add((long) v.getFormat().bitrate);

							if(UVPAPI.getInstance().isDebugMode()) LogManager.getInstance().debug(TAG, Util.concatenate("Bitrate Filter: ", v.getFormat().bitrate));
						} else {
							if(UVPAPI.getInstance().isDebugMode()) LogManager.getInstance().debug(TAG, Util.concatenate("Ommitted Bitrate: ", v.getFormat().bitrate));
						}
					}
				}
				/**
				 * Bitrate clamp is not specified
				 */
				else {
					for (Variant v : masterPlaylist.variants) {
						bitrates.add((long) v.getFormat().bitrate);
					}

					// Without a clamp the playlist's own variant list is used as is.
					variants = masterPlaylist.variants;
				}

				if (player.getVideoData().getStartBitrate() > 0) {
					int c = 0;
					// Copies the kept bitrates into a primitive array for Util.findNearestNumber,
					// in the same order as variants.
					long[] bitratesActual = new long[bitrates.size()];
					for (long l : bitrates) {
						bitratesActual[c] = l;
						c++;
					}
					
					List<Variant> reorderedVariants = new ArrayList<Variant>();
					Variant startVariant = null;

					// The picked bitrate is matched back to the first variant with exactly that
					// bitrate; if several variants share it, the earlier one wins.
					long closest = Util.findNearestNumber(bitratesActual, player.getVideoData().getStartBitrate());
					for (Variant v : variants) {
						if (v.getFormat().bitrate == closest) {
							startVariant = v;
							break;
						}
					}

					// If nothing matched, the variant order and the stored start bitrate stay
					// unchanged.
					if (startVariant != null) {
						if(UVPAPI.getInstance().isDebugMode()) LogManager.getInstance().debug(TAG, Util.concatenate("Bitrate Adjust: ", startVariant.getFormat().bitrate));
						
						reorderedVariants.add(startVariant);

						for (Variant v : variants) {
							// Variants equal to startVariant are skipped so it appears only once,
							// at the front.
							if (! v.equals(startVariant)) {
								reorderedVariants.add(v);
							}
						}

						variants = reorderedVariants;

						// Stores the bitrate that was actually chosen, replacing the requested
						// start bitrate.
						player.getVideoData().setStartBitrate(startVariant.getFormat().bitrate);
					}
				}

				if(UVPAPI.getInstance().isDebugMode()){
					for (Variant v : variants) {
						LogManager.getInstance().debug(TAG, Util.concatenate("Post-Processed Variant: ", v.getFormat().bitrate));
					}
				}

				/**
				 * Obtain subtitle list
				 */
				if (player.getVideoData().getSubtitleLanguages().size() == 0) {
					// Runs only when the video data has no subtitle languages yet. It uses the
					// unfiltered master subtitle list and resolves each URL against the playlist's
					// base URI.
					for (Variant v : masterPlaylist.subtitles) {
						String subtitleUrl = Util.getFullUri(masterPlaylist.baseUri, v.url);
						String language = v.getFormat().language;
						player.getVideoData().setSubtitleUri(language, subtitleUrl);
					}
				}
				
				/**
				 * No variants selected
				 */
				if (variants.size() == 0) {
					// Checked after subtitles are recorded, so they are kept even when the clamp
					// is below every variant or the master lists none.
					player.onRenderersError(new IllegalStateException("No variants selected."));
					return;
				}

				/**
				 * Re-create playlist with adjustments
				 */
				manifest = new HlsMasterPlaylist(
					manifest.baseUri,
					variants,
					((HlsMasterPlaylist) manifest).audios,
					((HlsMasterPlaylist) manifest).subtitles,
					((HlsMasterPlaylist) manifest).muxedAudioLanguage,
					((HlsMasterPlaylist) manifest).muxedCaptionLanguage
				);
			}

			// Check drm support if necessary.
			boolean audioDRM = false;
			// Stays null for clear content or an unrecognised DRM type, and the renderers then
			// play without a session manager.
			StreamingDrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;

			if (drmCallback != null) {

				// DRM needs API 18 (JELLY_BEAN_MR2) or later; older devices get an
				// unsupported-scheme error and no renderers.
				if (com.google.android.exoplayer.util.Util.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
					player.onRenderersError(new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME));
					return;
				}

				try {
					// DRM type: 1 = Widevine, 2 = PlayReady
					switch (videoData.getDrm().getType()) {
						case VideoData.DRM.DRM_TYPE_WIDEVINE:
							// keyRequestParams is cast to HashMap here, so for Widevine it must be
							// a HashMap or null.
							drmSessionManager = StreamingDrmSessionManager.newWidevineInstance(player.getPlaybackLooper(), drmCallback, (HashMap<String, String>) keyRequestParams, player.getMainHandler(), player);
							// audioDRM later decides whether the audio renderer gets the session
							// manager.
							audioDRM = videoData.getDrm().getAudioDRM();
							break;
						case VideoData.DRM.DRM_TYPE_PLAYREADY:
							// PlayReady receives only the "baseParam" entry of the key request
							// parameters.
							drmSessionManager = StreamingDrmSessionManager.newPlayReadyInstance(player.getPlaybackLooper(), drmCallback, keyRequestParams != null ? keyRequestParams.get("baseParam") : null, player.getMainHandler(), player);
							audioDRM = videoData.getDrm().getAudioDRM();
							break;
						default:
							break;
					}
				} catch (UnsupportedDrmException e) {
					player.onRenderersError(e);
					return;
				} catch (Error e) {
					// Errors thrown while creating the session manager are passed on as a plain
					// Exception carrying only the message.
					player.onRenderersError(new Exception(e.getMessage()));
					return;
				}
			}

			DataSource dataSource;
			// Chunk loads report to the bandwidth meter, which feeds adaptive variant selection;
			// the final true allows cross-protocol redirects.
			dataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent, true);
			
			// Passed to the chunk source as its minimum and maximum buffer durations: 5 s and 20
			// s.
			final long minBufferMilliSecs = 5 * 1000;
			final long bufferMilliSecs = 20 * 1000;

			HlsChunkSource chunkSource =
				new HlsChunkSource
				(
					true /* isMaster */,
					dataSource,
					manifest,
					DefaultHlsTrackSelector.newDefaultInstance(context),
					bandwidthMeter,
					timestampAdjusterProvider,
					minBufferMilliSecs,
					bufferMilliSecs,
					mainHandler,
					this
				);

			// One sample source feeds every renderer. Its buffer contribution is 254 * 64 KiB, and
			// 0 is its event source id.
			HlsSampleSource sampleSource = new HlsSampleSource(chunkSource, loadControl, MAIN_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE, mainHandler, player, 0);
			// Allows 5000 ms for joining, plays clear samples before keys arrive (true), and
			// reports dropped frames to the player after 50.
			TrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context, sampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000L, drmSessionManager, true, mainHandler, player, 50);
			TrackRenderer audioRenderer = null;

			/**
			 * Audio Track
			 */
			if(videoData.isAudioTrackEnabled()){
				// Left null when the audio track is disabled, so renderer slot 1 can be null.
				audioRenderer =
					new UVPAudioTrackRenderer
					(
						playerId,
						sampleSource,
						MediaCodecSelector.DEFAULT,
						audioDRM ? drmSessionManager : null,
						true,
						player.getMainHandler(),
						player,
						AudioCapabilities.getCapabilities(context),
						AudioManager.STREAM_MUSIC
					);
			}

			// The caption renderer is created through a wrapper, and only its inner renderer joins
			// the array.
			final UVPCaptionTrackRenderer captionRendererBase = new UVPCaptionTrackRenderer(sampleSource, player, mainHandler.getLooper());
			TrackRenderer captionRenderer = captionRendererBase.getRenderer();
			
			MetadataTrackRenderer<List<Id3Frame>> id3Renderer = new MetadataTrackRenderer<List<Id3Frame>>(sampleSource, new Id3Parser(), player, mainHandler.getLooper());

			// Renderer order: video, audio, text, metadata
			TrackRenderer[] renderers = new TrackRenderer[4];
			// The player receives the renderers by these fixed indices; slot 1 may hold null.
			renderers[0] = videoRenderer;
			renderers[1] = audioRenderer;
			renderers[2] = captionRenderer;
			renderers[3] = id3Renderer;

			// The bandwidth meter is passed along with the renderers so the player can read its
			// estimates.
			player.onRenderers(renderers, bandwidthMeter);
		}

		@Override
		public void onMediaPlaylistLoadCompleted(byte[] playlistAtomBytes) {
			// Only logs the size of the loaded playlist, and only in debug mode.
			if(UVPAPI.getInstance().isDebugMode()){
				LogManager.getInstance().debug(TAG, Util.concatenate("Playlist Load Completed: ", playlistAtomBytes.length, " Bytes"));
			}
		}
	}

}
