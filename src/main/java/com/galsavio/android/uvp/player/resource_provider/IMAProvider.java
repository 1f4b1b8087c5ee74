/*
 * Plays a content video with IMA-served ads by switching one UVP player between an ad VideoData
 * and a content VideoData. loadContent fills contentVideoData, then loadAds builds the IMA loader
 * on the main looper and starts a timeout thread. onAdsManagerLoaded and onAdEvent drive the IMA
 * flow: CONTENT_PAUSE_REQUESTED saves the content position, and LOADED records the VideoAd that
 * loadAd later copies into adVideoData. The inner VideoAdPlayer starts ads through loadPlayer, and
 * its getAdProgress detects the end of an ad and hands back to resumeContent, which restores the
 * saved position. The contentPlaying, adPlaying, initTime and loadTimerThread fields are shared by
 * IMA callbacks, the timer thread and the event distributor; stop releases the IMA objects and
 * unsubscribes from events.
 */
package com.galsavio.android.uvp.player.resource_provider;

import android.os.Handler;
import android.os.Looper;

import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.EmptyViewGroup;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.UrlSubstition;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ID3Metadata;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.event.dao.EventHandler;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.impl.data.b;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Resource provider that plays content with Google IMA ads.
 */
public class IMAProvider implements ResourceProviderInterface, AdEvent.AdEventListener, AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener, EventHandler {

	/** Log tag. */
	static private final String TAG = IMAProvider.class.getName();

	/** Click through tag. */
	static private final String CLICKTHROUGH_TAG = "clickThroughUrl=";

	/** Apply ID3 filter. */
	static private final String ID3_TAG_PREFIX = "*";

	/** Settings. */
	static private final String SETTINGS_LANGUAGE = "en";

	/** MIME-Types. */
	static private final String MIME_TYPES = "video/quicktime|video/mpeg|video/mp4|video/x-flv|video/3gpp|application/x-mpegURL|application/dash+xml|video/x-matroska|video/webm|video/x-f4v";

	/** MIN SDK. */
	static public final int MIN_SDK = 16;

	/** Maximum redirects. */
	static private final int MAX_REDIRECTS = 3;

	/** Video player id. */
	private String playerId;

	/** Ad display container. */
	private AdDisplayContainer adDisplayContainer;

	/** Video ad data. */
	private VideoData adVideoData;

	/** Content video data. */
	private VideoData contentVideoData;

	/** Google IMA ad loader. */
	private AdsLoader imaAdsLoader;

	/** Google IMA ads manager. */
	private AdsManager imaAdsManager;

	/** IMA SDK factory. */
	private ImaSdkFactory imaFactory = null;

	/** IMA Video ad. */
	private VideoAd videoAd = null;

	/** Thread to check for load timeout. */
	private Thread loadTimerThread;

	/** Initialize time. */
	private long initTime = 0;

	/** Skip first ad flag for global resume mode. */
	private boolean skipAd;

	/**
	 * The video ad player callback skeleton implements all method specified in the interface.
	 */
	private final VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback = new VideoAdPlayer.VideoAdPlayerCallback() {

		@Override
		public void onPlay() {
		}

		@Override
		public void onVolumeChanged(int volume) {
		}

		@Override
		public void onPause() {
		}

		@Override
		public void onResume() {
		}

		@Override
		public void onEnded() {
		}

		@Override
		public void onError() {
		}
	};

	/** The Constant eventTypeList. */
	private final List<Integer> eventTypeList = new ArrayList<Integer>();

	/**
	 * The content progress provider used by the Google API to get the current time of the asset to determine if a VAST tag needs called.
	 * 
	 */
	private final ContentProgressProvider contentProgressProvider = new ContentProgressProvider() {
		@Override
		public VideoProgressUpdate getContentProgress() {
			// Starts as VIDEO_TIME_NOT_READY and stays so until both the position and total time
			// metadata exist, so IMA gets no progress before the player has reported any.
			VideoProgressUpdate videoProgressUpdate = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
			try {
				if (contentVideoData != null) {
					// Each poll also marks the content object's playback type as CONTENT, as a
					// side effect.
					contentVideoData.setMetadata(VideoData.METADATA_PLAYBACK_TYPE, "CONTENT");
					if (contentVideoData.getMetadata(VideoData.METADATA_TOTAL_TIME) != null && contentVideoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION) != null) {
						long position = (Long) contentVideoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION);
						long duration = (Long) contentVideoData.getMetadata(VideoData.METADATA_TOTAL_TIME);
						// The position is capped at the duration; e.g. position 61000 with
						// duration 60000 reports 60000/60000.
						position = (position > duration ? duration : position);
						videoProgressUpdate = new VideoProgressUpdate(position, duration);
					}
				}
			} catch (Exception e) {
				// Ignore
			}
			// Any exception above, such as a ClassCastException when the metadata is not a Long,
			// is swallowed and yields the not-ready value.
			return videoProgressUpdate;
		}
	};

	/** Content playing. */
	private boolean contentPlaying = false;

	/** Ad playing . */
	private boolean adPlaying = false;

	/** Ad Only content flag. */
	private boolean adOnlyFlag = false;

	/** Play pre-loll first flag. */
	private boolean playPrerollFlag = true;

	/** Ad Count. */
	private int adCount = 0;

	/** The video ad player skeleton implements all method specified in the interface. */
	private final VideoAdPlayer videoAdPlayer = new VideoAdPlayer() {

		@Override
		public void playAd() {
			// loadContent sets skipAd when a resume position above zero was given; the first ad
			// request then goes straight to content and clears the flag, so only one ad is
			// skipped.
			if (skipAd) {
				skipAd = false;
				if (UVPAPI.getInstance().isDebugMode()) {
					LogManager.getInstance().debug(TAG, "Skipping Ad in Global Resume Mode");
				}
				resumeContent();
			} else if (!adPlaying) {
				adCount++;
				// With playPrerollFlag false, the first counted ad (adCount 1) is passed over for
				// content and only the second and later ads play; with it true, every counted ad
				// plays.
				if (playPrerollFlag || adCount > 1) {
					try {
						adPlaying = true;
						// contentPlaying is cleared so that a later resumeContent, which only acts
						// while it is false, can restart content after this ad.
						contentPlaying = false;
						loadPlayer(playerId, adVideoData);
					} catch (Exception e) {
						String message = TAG + ":Exception in Resource Provider Play Ad";
						// Failures are reported through PlayListManager instead of being thrown
						// back into the IMA SDK.
						PlayListManager.getInstance().setException(playerId, message, new PlaybackAssetAccessException(message, e));
						if (UVPAPI.getInstance().isDebugMode()) {
							LogManager.getInstance().error(TAG, "Exception: " + e.getMessage());
						}
					}
				} else {
					resumeContent();
				}
			}
		}

		@Override
		public void loadAd(String mediaUri) {
			// Needs contentVideoData from loadContent; if it is null the first use throws and is
			// reported as a load-ad exception below.
			try {
				if (UVPAPI.getInstance().isDebugMode()) {
					LogManager.getInstance().debug(TAG, "Ad Media URI: " + mediaUri);
				}

				// Create new video data object, use base configuration.
				adVideoData = new VideoData(contentVideoData.getResourceId());
				// The ad copies the content's activity, resource id, ad-only flag, audio track
				// setting and bitrates, so it plays under the same player setup.
				adVideoData.setActivity(contentVideoData.getActivity());

				// Set content and content type
				adVideoData.setContentUri(Util.followRedirects(playerId, adVideoData.getActivity(), mediaUri));
				// The media URI is resolved through redirects first, and the content type is
				// derived from the resolved address.
				adVideoData.setContentType(Util.getContentType(playerId, adVideoData.getContentUri()));

				// Update ad data
				adVideoData.setAdFlag(true);
				// videoAd holds the ad data captured by the most recent LOADED event in onAdEvent.
				adVideoData.setVideoAd(videoAd);
				adVideoData.setTitle(videoAd.getTitle());

				// Play mode and playback state
				adVideoData.setMetadata(VideoData.METADATA_RESOURCE_PROVIDER, ResourceConfiguration.IMA_PROVIDER);
				adVideoData.setMetadata(VideoData.METADATA_PLAYBACK_TYPE, "AD");
				adVideoData.setMetadata(VideoData.METADATA_AD_ONLY, contentVideoData.getMetadata(VideoData.METADATA_AD_ONLY));

				// Audio track
				adVideoData.setAudioTrackEnabled(contentVideoData.isAudioTrackEnabled());

				// Bitrate information
				adVideoData.setStartBitrate(contentVideoData.getStartBitrate());
				adVideoData.setMaxBitrate(contentVideoData.getMaxBitrate());
				adVideoData.setCurrentBitrate(contentVideoData.getCurrentBitrate());

				// No DRM for ads
				VideoData.DRM drm = new VideoData.DRM();
				// Ads always get a standard DRM descriptor, whatever DRM the content uses.
				drm.setType(VideoData.DRM.DRM_TYPE_STANDARD);
				adVideoData.setDrm(drm);

				// Set video player for adVideoData container
				adDisplayContainer.setPlayer(videoAdPlayer);
			} catch (Exception e) {
				String message = TAG + ":Exception in Resource Provider Load Ad";
				PlayListManager.getInstance().setException(playerId, message, new PlaybackAssetAccessException(message, e));
				if (UVPAPI.getInstance().isDebugMode()) {
					LogManager.getInstance().error(TAG, "Exception: " + e.getMessage());
				}
			}
		}

		@Override
		public void stopAd() {
			// Only acts while an ad is marked playing, so repeated stop requests, including the
			// one from getAdProgress, do nothing after the first.
			if (adPlaying) {
				adPlaying = false;
				try {
					// The shared player is stopped and destroyed only if it is running; either way
					// the ad data is dropped below.
					if (UVPAPI.getInstance().isPlaying(playerId)) {
						UVPAPI.getInstance().stop(playerId, false);
						UVPAPI.getInstance().destroy(playerId);
					}
					// Clearing adVideoData switches getAdProgress over to reporting content
					// progress.
					adVideoData = null;
					adDisplayContainer.setPlayer(null);
				} catch (Exception e) {
					String message = TAG + ":Exception in Resource Provider Stop Ad";
					PlayListManager.getInstance().setException(playerId, message, new PlaybackAssetAccessException(message, e));
					if (UVPAPI.getInstance().isDebugMode()) {
						LogManager.getInstance().error(TAG, "Exception: " + e.getMessage());
					}
				}
			}
		}

		@Override
		public void pauseAd() {
		}

		@Override
		public void resumeAd() {
		}

		@Override
		public void addCallback(VideoAdPlayerCallback callback) {
		}

		@Override
		public void removeCallback(VideoAdPlayerCallback callback) {
		}

		@Override
		public VideoProgressUpdate getAdProgress() {
			boolean resumeContentFlag = true;
			VideoProgressUpdate videoProgressUpdate = VideoProgressUpdate.VIDEO_TIME_NOT_READY;

			try {
				// Ad is playing
				if (adVideoData != null) {
					// Only data flagged as an ad is tracked here; loadAd always sets this flag.
					if (adVideoData.getAdFlag()) {

						// Update progress
						adVideoData.setMetadata(VideoData.METADATA_PLAYBACK_TYPE, "AD");
						if (adVideoData.getMetadata(VideoData.METADATA_TOTAL_TIME) != null && adVideoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION) != null) {
							long pos = (Long) adVideoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION);
							long duration = (Long) adVideoData.getMetadata(VideoData.METADATA_TOTAL_TIME);
							// A zero or negative duration returns not-ready, so an ad whose length
							// is still unknown is never treated as finished.
							if (duration > 0) {

								// Check if we have reached end of stream, if so, resume content
								resumeContentFlag = ((duration > 0 && pos >= (duration - 500)));
								if (UVPAPI.getInstance().isDebugMode()) {
									LogManager.getInstance().debug(TAG, "Ad Position: " + pos + "/" + duration + ", Resume Content: " + resumeContentFlag);
								}

								// If not done
								if (!resumeContentFlag) {
									videoProgressUpdate = new VideoProgressUpdate(pos, duration);
								} else {
									// On completion the ad is stopped, content resumes after a 500
									// Util.delay, and this poll itself returns not-ready.
									stopAd();

									// Delay before going back to content
									Util.delay(500);
									resumeContent();
								}
							}
						}
					}
				} else if (contentVideoData != null) {
					// Between ads adVideoData is null, so IMA gets content progress computed as in
					// contentProgressProvider, including the cap at duration.
					try {
						contentVideoData.setMetadata(VideoData.METADATA_PLAYBACK_TYPE, "CONTENT");
						if (contentVideoData.getMetadata(VideoData.METADATA_TOTAL_TIME) != null && contentVideoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION) != null) {
							long position = (Long) contentVideoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION);
							long duration = (Long) contentVideoData.getMetadata(VideoData.METADATA_TOTAL_TIME);
							position = (position > duration ? duration : position);
							videoProgressUpdate = new VideoProgressUpdate(position, duration);
						}
					} catch (Exception e) {
						// Ignore
					}
				}
			} catch (Exception e) {
				// Ignore
			}
			return videoProgressUpdate;
		}
	};

	/**
	 * Player position saved by pauseContent just before the content player is destroyed, and
	 * passed to Util.setPlayerPosition by resumeContent; until content has been paused while
	 * playing it stays 0.
	 */
	private long pausePosition = 0;

	/**
	 * Initialized the plugin.
	 * 
	 */
	public IMAProvider() {

		// Listen for ID3 tags
		Util.addID3Filter(ID3_TAG_PREFIX);

		// Add events being listened to
		eventTypeList.add(UVPEvent.EVENT_ID3);
		// The same list is passed to unSubscribe in stop; onEvent acts only on the ID3 and error
		// types.
		eventTypeList.add(UVPEvent.EVENT_PROGRESS);
		eventTypeList.add(UVPEvent.EVENT_DONE);
		eventTypeList.add(UVPEvent.EVENT_ERROR);

		// Subscribe
		EventDistributor.getInstance().subscribe(this, eventTypeList);
	}

	/**
	 * Load initial video.
	 * 
	 * @param playerId
	 *            player id
	 * @param resourceConfiguration
	 *            resource configuration
	 * @param startPlaybackFlag
	 *            start playback flag
	 */
	@Override
	public void loadContent(final String playerId, final ResourceConfiguration resourceConfiguration, final boolean startPlaybackFlag) throws Exception {

		// Update player id
		this.playerId = playerId;

		// Content data
		this.contentVideoData = resourceConfiguration.getVideoData();
		this.contentVideoData.setActivity(resourceConfiguration.getActivity());

		// Content URI and type
		this.contentVideoData.setContentUri(resourceConfiguration.getMetadata(ResourceConfiguration.URL));
		// The content type is derived from the URL just stored; a null URL makes the provider
		// ad-only further down.
		this.contentVideoData.setContentType(Util.getContentType(playerId, contentVideoData.getContentUri()));

		// Data from resource configuration
		this.contentVideoData.setContentId(resourceConfiguration.getMetadata(ResourceConfiguration.ID));
		this.contentVideoData.setName(resourceConfiguration.getMetadata(ResourceConfiguration.NAME));
		this.contentVideoData.setTitle(resourceConfiguration.getMetadata(ResourceConfiguration.TITLE));

		// Handle live content
		this.contentVideoData.setLive(Util.decodeTrueFalse(resourceConfiguration.getMetadata(ResourceConfiguration.LIVE)));
		this.contentVideoData.setActivity(resourceConfiguration.getActivity());

		// Start bitrate
		this.contentVideoData.setStartBitrate(resourceConfiguration.getVideoData().getStartBitrate());

		// Play mode and playback state
		this.contentVideoData.setMetadata(VideoData.METADATA_RESOURCE_PROVIDER, ResourceConfiguration.IMA_PROVIDER);
		this.contentVideoData.setMetadata(VideoData.METADATA_PLAYBACK_TYPE, "CONTENT");

		// Propogate cross application data
		Util.propagateCrossContentValues(resourceConfiguration, contentVideoData);

		// Skip first forced ad if global resume
		skipAd = false;
		// A stored playback position above zero means playback is resuming, which sets skipAd so
		// the first ad request goes to content; a missing or zero position leaves it false.
		if (contentVideoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION) != null) {
			skipAd = (((Long) contentVideoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION)) > 0);
		}

		// Check if we have an on-demand provider
		if (resourceConfiguration.getMetadata(ResourceConfiguration.P_ID) != null) {

			// Configure with asset being loaded too
			contentVideoData.setMetadata(VideoData.METADATA_ID_PLATFORM, resourceConfiguration.getMetadata(ResourceConfiguration.P_ID));

			// Create thread to load on-demand values
			Runnable operation = new Runnable() {
				// Runs on its own thread so the platform metadata load does not block this call;
				// it passes false so that provider does not start playback itself.
				public void run() {

					try {
						// Create a new resource provider with on-demand metadata
						PlatformProvider resourceProvider = new PlatformProvider();

						// Load video tracking fields
						resourceProvider.loadContent(playerId, resourceConfiguration, false);
					} catch (Exception e) {
						String message = "Platform Provider Load";
						PlayListManager.getInstance().setException(playerId, message, new PlaybackAssetAccessException(message, e));
					} catch (Error e) {
						// Both Exceptions and Errors are reported through PlayListManager rather
						// than escaping the thread.
						String message = "Platform Provider Load";
						PlayListManager.getInstance().setException(playerId, message, new PlaybackAssetAccessException(message, new Exception(e.getMessage())));
					}
				}
			};

			// Launch thread
			PlayListManager.getInstance().newCustomThread(playerId, operation, Thread.MIN_PRIORITY, true, "loadContent");
		}

		// The ad pod count is reset before any ads load.
		contentVideoData.setMetadata(VideoData.METADATA_AD_PODS, 0);

		// Determine if Ad only play
		adOnlyFlag = (contentVideoData.getContentUri() == null);
		// With no content URI there is nothing to go back to, and resumeContent does nothing while
		// this flag is set.
		contentVideoData.setMetadata(VideoData.METADATA_AD_ONLY, adOnlyFlag);

		// If content starts with preroll
		playPrerollFlag = (resourceConfiguration.getMetadata(ResourceConfiguration.PLAY_PREROLL) == null ? true : Util.decodeTrueFalse(resourceConfiguration
				.getMetadata(ResourceConfiguration.PLAY_PREROLL)));
		// Without a preroll playAd passes over the first ad, and ad-only mode has no content, so
		// this pair is rejected: an error event is sent and its exception thrown to the caller. A
		// missing PLAY_PREROLL value counts as true.
		if ((!playPrerollFlag) && adOnlyFlag) {
			UVPEvent newEvent = new UVPEvent(playerId, UVPEvent.EVENT_ERROR);
			UVPError error = new UVPError(UVPError.ERROR_CLASS_NON_CRITICAL, "Invalid IMA Resource Provider Configuration: No-Preroll/Ad Only", new PlaybackAssetAccessException(
					"Invalid IMA Resource Provider Configuration: No-Preroll/Ad Only", null));
			newEvent.setValue(error);
			Util.sendEventNotification(newEvent);
			throw error.getException();
		} else {

			// Start player flag
			if (startPlaybackFlag) {
				// With startPlaybackFlag false nothing is loaded or played here; the call only
				// prepares contentVideoData.
				Util.setStartPlayer(playerId, true);

				// Load ads if available
				if (resourceConfiguration.getMetadata(ResourceConfiguration.AD_TAG_URL) != null) {
					// With an ad tag, content waits until IMA hands control back; without one,
					// content starts at once.
					loadAds(playerId, resourceConfiguration, contentVideoData);

					// Start position of zero
					contentVideoData.setMetadata(VideoData.METADATA_AD_PODS, 0);
				} else {
					resumeContent();
				}
			}
		}
	}

	/**
	 * Load ads.
	 * 
	 * @param playerId
	 *            player id
	 * @param resourceConfiguration
	 *            resource configuration
	 * @param videoData
	 *            video data
	 */
	private void loadAds(final String playerId, final ResourceConfiguration resourceConfiguration, final VideoData videoData) {

		// Player specific data
		videoData.setMetadata(VideoData.METADATA_RESOURCE_PROVIDER, ResourceConfiguration.IMA_PROVIDER);

		// Create thread to load ads on the main looper
		final IMAProvider provider = this;
		// loadAds returns immediately; this thread only posts the real work to the main looper, so
		// the IMA objects are built and requested on the Android main thread.
		Runnable operation = new Runnable() {
			public void run() {
				Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.post(new Runnable() {
					public void run() {
						try {

							// Create a settings object
							final ImaSdkSettings settings = new ImaSdkSettings();
							settings.setPlayerType("UVPPlayer");
							settings.setPlayerVersion("2.x");
							settings.setAutoPlayAdBreaks(true);
							settings.setLanguage(SETTINGS_LANGUAGE);
							// A per-player integer stored under "UVP.maxRedirects_" plus the
							// player id overrides the default of 3 redirects.
							settings.setMaxRedirects(ObjectStore.getInstance().get("UVP.maxRedirects_" + playerId) == null ? MAX_REDIRECTS : (Integer) ObjectStore.getInstance().get(
									"UVP.maxRedirects_" + playerId));
							settings.setRestrictToCustomPlayer(true);

							// Create an Ads Loader
							imaFactory = ImaSdkFactory.getInstance();

							// Create ad display container
							adDisplayContainer = imaFactory.createAdDisplayContainer();
							// IMA plays ad media through videoAdPlayer, which loads it into the
							// UVP player via loadAd and starts it via playAd.
							adDisplayContainer.setPlayer(videoAdPlayer);
							videoAdPlayer.addCallback(videoAdPlayerCallback);
							adDisplayContainer.setAdContainer(new EmptyViewGroup(videoData.getActivity()));

							// Ad Rendering Settings
							final AdsRenderingSettings adsRenderingSettings = imaFactory.createAdsRenderingSettings();
							adsRenderingSettings.setRenderCompanions(false);
							adsRenderingSettings.setEnablePreloading(true);
							List<String> mimeTypes = new ArrayList<String>();
							// The pattern is escaped because split takes a regular expression,
							// where a bare pipe would split between every character; the ten types
							// become separate list entries.
							Collections.addAll(mimeTypes, MIME_TYPES.split("\\|"));
							adsRenderingSettings.setMimeTypes(mimeTypes);

							// Check for starting bitrate
							if (videoData.getStartBitrate() > 0) {
								// The start bitrate is converted to kbps by integer division; e.g.
								// 1500000 gives 1500, and 999 gives 0. A zero start bitrate leaves
								// the setting untouched.
								final int nominalBitrate = (int) ((videoData.getStartBitrate() / 1000));
								adsRenderingSettings.setBitrateKbps(nominalBitrate);
							}

							// Debug message
							if (UVPAPI.getInstance().isDebugMode()) {
								LogManager.getInstance().debug(TAG, "Ad Bitrate Requested: " + adsRenderingSettings.getBitrateKbps() + " Kbps");
							}

							// Create the request
							final AdsRequest request = imaFactory.createAdsRequest();

							// Apply URL substitutions
							String contentUrl = resourceConfiguration.getMetadata(ResourceConfiguration.AD_TAG_URL);
							// Placeholders in the ad tag URL are filled from application data,
							// session data and this video's data before the request is built.
							contentUrl = UrlSubstition.applySubstitutions(contentUrl, UVPAPI.getInstance().getApplicationData(), UVPAPI.getInstance().getSessionData(), videoData);

							if (UVPAPI.getInstance().isDebugMode()) {
								LogManager.getInstance().debug(TAG, "Ad URL: " + contentUrl);
							}
							request.setAdTagUrl(contentUrl);
							request.setAdDisplayContainer(adDisplayContainer);
							request.setContentProgressProvider(contentProgressProvider);
							request.setAdWillAutoPlay(true);

							// Create an AdsLoader
							imaAdsLoader = imaFactory.createAdsLoader(videoData.getActivity(), settings);

							// Request the ad
							imaAdsLoader.requestAds(request);
							// The provider itself receives loader errors and the
							// ads-manager-loaded callback.
							imaAdsLoader.addAdErrorListener(provider);
							imaAdsLoader.addAdsLoadedListener(provider);

							// Start load timer
							startLoadTimer();

						} catch (Exception e) {
							String errorMessage = "Exception in Resource Provider Load";
							PlayListManager.getInstance().setException(playerId, TAG + errorMessage, new PlaybackAssetAccessException(TAG + errorMessage, e));
							if (UVPAPI.getInstance().isDebugMode()) {
								LogManager.getInstance().error(TAG, "Exception: " + e.getMessage());
							}
						} catch (Error e) {
							String errorMessage = "Exception in Resource Provider Load";
							// Errors are wrapped with only their message, matching the exception
							// branch above.
							PlayListManager.getInstance().setException(playerId, TAG + errorMessage, new PlaybackAssetAccessException(TAG + errorMessage, new Exception(e.getMessage())));
							if (UVPAPI.getInstance().isDebugMode()) {
								LogManager.getInstance().error(TAG, "Exception: " + e.getMessage());
							}
						}
					}
				});
			}
		};

		// Launch thread
		PlayListManager.getInstance().newCustomThread(playerId, operation, Thread.MIN_PRIORITY, true, "IMAProvider.loadAds");
	}

	/**
	 * Start load timeout checker.
	 */
	private void startLoadTimer() {
		// Create thread to watch for the load timeout
		Runnable operation = new Runnable() {
			public void run() {
				initTime = System.currentTimeMillis();
				long timeout = 30 * 1000;
				// A per-player prepare setting in seconds replaces the 30 second default; e.g. a
				// setting of 10 gives 10000 ms.
				if (ObjectStore.getInstance().get("UVP.videoPlayer.prepareSetting_" + playerId) != null) {
					timeout = ((Integer) ObjectStore.getInstance().get("UVP.videoPlayer.prepareSetting_" + playerId)) * 1000;
				}
				// The loop ends early once any callback clears loadTimerThread, or after the
				// timeout. With the default 30 s and 500 ms steps, that is about 60 checks.
				while ((loadTimerThread != null) && ((System.currentTimeMillis() - initTime) < timeout)) {
					Util.delay(500);
				}
				// If timed out
				if (initTime > 0) {
					// A synthetic LOAD error goes through onAdError, whose LOAD branch resumes
					// content, so an ad server that never answers still leads to content playback.
					AdErrorEvent adErrorEvent = new AdErrorEvent() {

						@Override
						public AdError getError() {
							return new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.INTERNAL_ERROR, "Ad Load Error");
						}

						@Override
						public Object getUserRequestContext() {
							return null;
						}
					};
					onAdError(adErrorEvent);
				}
			}
		};

		// Launch thread
		loadTimerThread = PlayListManager.getInstance().newCustomThread(playerId, operation, Thread.MIN_PRIORITY, false, TAG + "_startLoadTimer");
	}

	/**
	 * Load the player.
	 * 
	 * @param playerId
	 *            player id
	 * @param videoData
	 *            video data to load
	 */
	@Override
	public void loadPlayer(String playerId, VideoData videoData) throws Exception {
		// Used for both ad and content data; which one plays depends only on the VideoData passed.
		VideoPlayer.startPlayer(playerId, videoData);
	}

	/**
	 * Start; no action.
	 */
	@Override
	public void start() {
	}

	/**
	 * Stops playback.
	 */
	@Override
	public void stop() {
		// initTime and loadTimerThread are reset here and in every callback so that the load timer
		// loop ends without raising its timeout error.
		initTime = -1;
		loadTimerThread = null;

		// The loader teardown runs only when a loader exists, so event 19 is sent only once.
		if (imaAdsLoader != null) {
			try {
				// contentComplete tells the loader the content has ended, before its listeners are
				// removed and the manager is destroyed.
				imaAdsLoader.contentComplete();
				imaAdsLoader.removeAdErrorListener(this);
				imaAdsLoader.removeAdsLoadedListener(this);
				if (imaAdsManager != null) {
					imaAdsManager.destroy();
				}
				if (videoAdPlayer != null) {
					videoAdPlayer.removeCallback(videoAdPlayerCallback);
				}
			} catch (Exception e) {
				if (UVPAPI.getInstance().isDebugMode()) {
					LogManager.getInstance().error(TAG, "Exception: " + e.getMessage());
				}
			}

			imaAdsLoader = null;
			UVPEvent newEvent = new UVPEvent(playerId, UVPEvent.EVENT_RESOURCE_PROVIDER_DONE);
			Util.sendEventNotification(newEvent);
		}

		// Unsubscribe from events
		EventDistributor.getInstance().unSubscribe(this, eventTypeList);
	}

	/**
	 * Handles ad errors.
	 * 
	 * @param adErrorEvent
	 *            event that generated the error
	 */
	@Override
	public void onAdError(AdErrorEvent adErrorEvent) {
		// Any ad error, whether from the loader, the ads manager or the load timer, is reported as
		// a warning rather than an exception.
		initTime = -1;
		loadTimerThread = null;

		// Generate error
		PlayListManager.getInstance().setWarning(playerId, "Ad Error", new PlaybackException("Ad Error", new Exception(adErrorEvent.getError().getMessage())));
		if (UVPAPI.getInstance().isDebugMode()) {
			LogManager.getInstance().debug(TAG, "Ad Error: " + adErrorEvent.getError().getMessage());
		}
		// Only LOAD and PLAY error types fall back to content; other types leave playback as it
		// is.
		if (adErrorEvent.getError().getErrorType().equals(AdError.AdErrorType.LOAD) || adErrorEvent.getError().getErrorType().equals(AdError.AdErrorType.PLAY)) {
			resumeContent();
		}
	}

	/**
	 * Handles ad events.
	 * 
	 * @param adEvent
	 *            event to handle
	 */
	@Override
	public void onAdEvent(AdEvent adEvent) {
		initTime = -1;
		loadTimerThread = null;

		// Handle specific event types
		switch (adEvent.getType()) {
			case LOADED:
				if (UVPAPI.getInstance().isDebugMode()) {
					LogManager.getInstance().debug(TAG, "Ad Event: LOADED");
				}
				// Each LOADED event starts the manager and replaces videoAd with the new ad's
				// data, which the next loadAd call copies.
				imaAdsManager.start();

				// Get information on ad
				Ad ad = adEvent.getAd();
				// Seconds are truncated before scaling; e.g. a duration of 15.7 gives 15 and then
				// 15000.
				long duration = (Double.valueOf(ad.getDuration()).longValue()) * 1000;
				videoAd = new VideoAd(ad.getAdPodInfo().getPodIndex(), 0, duration);
				videoAd.setTitle(ad.getTitle());
				videoAd.setAdId(ad.getAdId());
				videoAd.setPodPos(ad.getAdPodInfo().getAdPosition());
				videoAd.setTitle(ad.getTitle());

				// Filter click through
				String clickThrough = null;
				if (ad instanceof b) {
					b adImpl = (b) ad;
					clickThrough = adImpl.getClickThruUrl();
				}
				// When no click-through was found yet, the ad's string form is searched for
				// "clickThroughUrl=" and the text up to the next comma-space is kept; e.g.
				// "clickThroughUrl=X, title=Y" yields X. Without the tag the value becomes empty.
				if (clickThrough == null) {
					clickThrough = ad.toString();
					if (clickThrough.contains(CLICKTHROUGH_TAG)) {
						int i = clickThrough.indexOf(CLICKTHROUGH_TAG) + CLICKTHROUGH_TAG.length();
						clickThrough = clickThrough.substring(i, clickThrough.indexOf(", ", i));
					} else {
						clickThrough = "";
					}
				}
				videoAd.setClickThrough(clickThrough);

				// Check for empty
				if (videoAd.getClickThrough() == null) {
					videoAd.setClickThrough(Util.getDefaultClickthrough(playerId));
				} else {
					if (videoAd.getClickThrough().trim().length() == 0) {
						videoAd.setClickThrough(Util.getDefaultClickthrough(playerId));
					}
				}
				break;
			case CONTENT_PAUSE_REQUESTED:
				if (UVPAPI.getInstance().isDebugMode()) {
					LogManager.getInstance().debug(TAG, "Ad Event: PAUSE CONTENT");
				}
				pauseContent();
				break;
			case CONTENT_RESUME_REQUESTED:
				if (UVPAPI.getInstance().isDebugMode()) {
					LogManager.getInstance().debug(TAG, "Ad Event: RESUME CONTENT");
				}
				resumeContent();
				break;
			case ALL_ADS_COMPLETED:
				if (UVPAPI.getInstance().isDebugMode()) {
					LogManager.getInstance().debug(TAG, "Ad Event: ALL ADS COMPLETED");
				}
				// Completion of all ads tears down the IMA objects through stop, which also sends
				// the resource-provider-done event.
				stop();
			default:
				if (UVPAPI.getInstance().isDebugMode()) {
					LogManager.getInstance().debug(TAG, "Ad Event: OTHER [" + adEvent.getType() + "]");
				}
				break;
		}
	}

	/**
	 * Resumes content.
	 */
	private void resumeContent() {
		initTime = -1;
		loadTimerThread = null;

		// If content isn't playing and content URI is available
		synchronized (this) {
			// The check and set happen under the lock, so concurrent callers such as the timer
			// thread, IMA callbacks and event handling start content only once until pauseContent
			// or playAd clears contentPlaying; ad-only mode never starts content.
			if ((!contentPlaying) && (!adOnlyFlag)) {
				contentPlaying = true;
				adPlaying = false;

				// Play content
				try {

					// Prepare to replay
					if (UVPAPI.getInstance().isDebugMode()) {
						LogManager.getInstance().debug(TAG, "Resume Content: " + contentVideoData.getContentUri());
					}
					// The stored URI is replaced with its redirect target on every resume, and the
					// type is recomputed from that target.
					this.contentVideoData.setContentUri(Util.followRedirects(playerId, contentVideoData.getActivity(), contentVideoData.getContentUri()));
					this.contentVideoData.setContentType(Util.getContentType(playerId, contentVideoData.getContentUri()));
					// The position saved by pauseContent is applied before the player loads, so
					// content continues where the ad interrupted it; e.g. a pause at 30000 resumes
					// at 30000.
					Util.setPlayerPosition(playerId, pausePosition);
					loadPlayer(playerId, contentVideoData);
				} catch (Exception e) {
					String errorMessage = "Exception in Resource Provider Resume Content";
					PlayListManager.getInstance().setException(playerId, TAG + ":" + errorMessage, new PlaybackAssetAccessException(TAG + ":" + errorMessage, e));
					if (UVPAPI.getInstance().isDebugMode()) {
						LogManager.getInstance().error(TAG, "Exception: " + e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Pauses content.
	 */
	private void pauseContent() {
		initTime = -1;
		loadTimerThread = null;

		// If content playing
		if (contentPlaying) {
			// The content end event goes out only when content was marked playing, so a pause
			// before content started sends nothing.
			UVPEvent newEvent = new UVPEvent(playerId, UVPEvent.EVENT_CONTENT, UVPEvent.EVENT_SUB_END);
			Util.sendEventNotification(newEvent);
			contentPlaying = false;
		}

		// Pause content
		try {
			// The position is read after stop and before destroy discards the player; a player
			// that is not playing leaves the earlier pausePosition in place.
			if (UVPAPI.getInstance().isPlaying(playerId)) {
				UVPAPI.getInstance().stop(playerId, false);
				pausePosition = UVPAPI.getInstance().getPlayerPosition(playerId);
				UVPAPI.getInstance().destroy(playerId);
			}
		} catch (UVPAPIException e) {
			String errorMessage = "Exception in Resource Provider Pause Content";
			PlayListManager.getInstance().setWarning(playerId, TAG + ":" + errorMessage, new PlaybackException(TAG + ":" + errorMessage, e));
			if (UVPAPI.getInstance().isDebugMode()) {
				LogManager.getInstance().warn(TAG, "Exception: " + e.getMessage());
			}
		}
	}

	/**
	 * On ads manager loaded.
	 * 
	 * @param adsManagerLoadedEvent
	 *            ads manager loaded event
	 */
	@Override
	public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
		try {
			initTime = -1;
			loadTimerThread = null;

			// Save manager
			imaAdsManager = adsManagerLoadedEvent.getAdsManager();

			// Add listeners
			imaAdsManager.addAdErrorListener(this);
			// The provider receives both errors and ad events from the manager, and the manager is
			// initialised before its cue points are read.
			imaAdsManager.addAdEventListener(this);

			// Initialize the ad manager
			imaAdsManager.init();

			// Get cuepoints
			final List<Float> adCuePointList = imaAdsManager.getAdCuePoints();
			final List<Long> adCuePoints = new ArrayList<Long>();
			// IMA cue points in seconds become milliseconds after truncation; e.g. 30.5 gives
			// 30000, and a postroll marker of -1 becomes -1000.
			for (Float adCuePoint : adCuePointList) {
				adCuePoints.add(adCuePoint.longValue() * 1000);
			}
			contentVideoData.setAdCuePoints(adCuePoints);

		} catch (Exception e) {
			String errorMessage = "Exception in Resource Provider IMA Ads Manager Loaded";
			PlayListManager.getInstance().setWarning(playerId, TAG + ":" + errorMessage, new PlaybackException(TAG + ":" + errorMessage, e));
			if (UVPAPI.getInstance().isDebugMode()) {
				LogManager.getInstance().warn(TAG, "Exception: " + e.getMessage());
			}
		}
	}

	/**
	 * On event. Process events of interest.
	 * 
	 * @param event
	 *            UVP event
	 */
	@Override
	public void onEvent(UVPEvent event) {
		// If we have a match
		if (event.getPlayerId().equals(playerId)) {
			// Events for other player ids are ignored, as are types other than ID3 and ERROR.
			switch (event.getType()) {
				case UVPEvent.EVENT_ID3:
					ID3Metadata id3Metadata = (ID3Metadata) event.getValue();
					// The ID3 text is read from the "val" entry and handed to
					// Util.generateID3Event; it is logged only when that call returns true.
					String id3 = (String) id3Metadata.getValues().get("val");
					if (id3 != null) {
						if (Util.generateID3Event(id3)) {
							if (UVPAPI.getInstance().isDebugMode()) {
								LogManager.getInstance().debug(TAG, "ID3: " + id3);
							}
						}
					}
					break;
				case UVPEvent.EVENT_ERROR:
					UVPError error = (UVPError) event.getValue();
					// A critical error switches back to content, which does nothing if content is
					// already playing or the provider is ad-only.
					if (error.getErrorClass() == UVPError.ERROR_CLASS_CRITICAL) {
						resumeContent();
					}
					break;
			}
		}
	}
}
