/*
 * Plays a video through the IMA dynamic ad insertion SDK. loadContent may run
 * PlatformProvider.loadContent on a custom thread, then posts initialize to the main looper;
 * initialize builds the ads loader, a stream display container and an adapter VideoStreamPlayer,
 * and requests a live or VOD stream. When the SDK delivers its stream manager, this object
 * receives the ad events, which update the shared VideoData ad fields and send UVP content and ad
 * start/end notifications. The SDK passes the stream URL to loadUrl, which fills VideoData and
 * starts the player, while getContentProgress reports playback position back to the SDK.
 */
package com.galsavio.android.uvp.player.resource_provider;

import android.os.Handler;
import android.os.Looper;

import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.EmptyViewGroup;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.ID3Metadata;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.event.dao.EventHandler;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.google.ads.interactivemedia.v3.impl.data.b;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the resource provider, the IMA ad, error and loaded listener, and a UVP event handler,
 * so every SDK and player callback lands on this one instance and shares its fields.
 */
public class DAIProvider implements ResourceProviderInterface, AdEvent.AdEventListener, AdErrorEvent.AdErrorListener, com.google.ads.interactivemedia.v3.api.AdsLoader.AdsLoadedListener, EventHandler {
	private final static String TAG = DAIProvider.class.getName();
	private final static String CLICKTHROUGH_TAG = "clickThroughUrl=";
	private final static String PREROLL_TAG = "preroll";
	private final static String CUSTOM_THREAD_NAME = "DAIProvider.TimerThread.NAME";
	
	/**
	 * Custom metadata keys with this prefix become ad tag parameters with the prefix removed, e.g.
	 * "dai.ad_cust_params" is sent as "cust_params".
	 */
	public final static String CUSTOM_ADSERVER_DATA_PREFIX = "dai.ad_";
	public final static int MIN_SDK = 16;
	
	/**
	 * Redirect limit given to the IMA settings unless ObjectStore holds an Integer under
	 * "UVP.maxRedirects_" plus the player id.
	 */
	private final static int MAX_REDIRECTS = 3;
	/**
	 * Used in loadUrl: with this true, a live stream that is currently playing a preroll is marked
	 * non-live.
	 */
	private final static boolean LIVE_PREROLL_SUPPORTED = true;

	private String playerId;
	private VideoData videoData;
	/**
	 * Callbacks the SDK registers through the adapter player; ID3 text is forwarded to each one.
	 * The list is created in initialize.
	 */
	private List<VideoStreamPlayer.VideoStreamPlayerCallback> videoPlayerCallbackList;
	private AdsLoader daiAdsLoader;
	private StreamManager daiStreamManager;
	private StreamDisplayContainer streamDisplayContainer;
	
	/**
	 * Copied from loadContent; loadUrl starts the player only when this is true.
	 */
	private boolean startPlaybackFlag = false;
	
	private final static String SETTINGS_LANGUAGE = "en";
	/**
	 * Set in initialize from the LIVE metadata; selects a live or VOD request and whether cue
	 * points are collected.
	 */
	private boolean liveFlag;
	/**
	 * Set in loadUrl from the stream URL; while true, ad break events do not end or restart
	 * content and COMPLETED leaves the playback type unchanged.
	 */
	private boolean prerollFlag;
	private final static String ID3_TAG_PREFIX = "google_";

	/**
	 * Registers the "google_" ID3 filter and subscribes to ID3 events, so onEvent can pass the
	 * SDK's timed metadata on to its callbacks.
	 */
	public DAIProvider() {
		List<Integer> eventTypeList = new ArrayList<Integer>();
		Util.addID3Filter(ID3_TAG_PREFIX);
		eventTypeList.add(UVPEvent.EVENT_ID3);
		EventDistributor.getInstance().subscribe(DAIProvider.this, eventTypeList);
		liveFlag = false;
		prerollFlag = false;
	}

	/**
	 * Returns once the background task and the main-thread initialization have been queued;
	 * failures in either are reported through PlayListManager.setException rather than thrown.
	 */
	public void loadContent(final String playerId, final ResourceConfiguration resourceConfiguration, boolean startPlaybackFlag) throws Exception {
		this.playerId = playerId;
		this.startPlaybackFlag = startPlaybackFlag;
		
		// only load if content is available
		if (resourceConfiguration.getMetadata(ResourceConfiguration.P_ID)!=null) {
			videoData = resourceConfiguration.getVideoData();
			videoData.setMetadata(VideoData.METADATA_ID_PLATFORM, resourceConfiguration.getMetadata(ResourceConfiguration.P_ID));
			Runnable task = new Runnable() {
				@Override
				public void run() {
					try {
						PlatformProvider pp = new PlatformProvider();
						pp.loadContent(playerId, resourceConfiguration, false);
						final VideoData vd = resourceConfiguration.getVideoData();
						// Stores the external id resolved by the platform lookup under DAI_ID so
						// that later readers of the configuration can find the stream id.
						resourceConfiguration.setMetadata(ResourceConfiguration.DAI_ID, vd.getContentExternalId());
					} catch (Exception e) {
						// An Exception here is recorded against the player; an Error is wrapped in
						// an Exception holding only its message, so the player still receives a
						// PlaybackAssetAccessException.
						PlayListManager.getInstance().setException(playerId, "Platform Provider Load", new PlaybackAssetAccessException("Platform Provider Load", e));
						if (UVPAPI.getInstance().isDebugMode() == true) {
							LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", e.getMessage()));
						}
					} catch (Error e) {
						PlayListManager.getInstance().setException(playerId, "Platform Provider Load", new PlaybackAssetAccessException("Platform Provider Load", new Exception(e.getMessage())));
						if (UVPAPI.getInstance().isDebugMode() == true) {
							LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", e.getMessage()));
						}
					}
				}
			};
			PlayListManager.getInstance().newCustomThread(playerId, task, Thread.MIN_PRIORITY, true, "DAIProvider.loadContent");
		}
		// Records the start flag for the player before initialization, which happens later on the
		// main thread.
		Util.setStartPlayer(playerId, startPlaybackFlag);
		
		// The IMA objects are created inside a Runnable on the main looper, so initialize always
		// runs on the main thread, whatever thread called loadContent.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		final DAIProvider provider = this;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					initialize(resourceConfiguration, provider);
				} catch (Exception e) {
					String msg = Util.concatenate(TAG, "Exception in Resource Provider Load");
					PlayListManager.getInstance().setException(playerId, msg, new PlaybackAssetAccessException(msg, e));
					if (UVPAPI.getInstance().isDebugMode() == true) {
						LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", e.getMessage()));
					}
				} catch (Error e) {
					String msg = Util.concatenate(TAG, "Exception in Resource Provider Load");
					PlayListManager.getInstance().setException(playerId, msg, new PlaybackAssetAccessException(msg, new Exception(e.getMessage())));
					if (UVPAPI.getInstance().isDebugMode() == true) {
						LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", e.getMessage()));
					}
				}
			}
		});
	}

	/**
	 * Application values go in first and session values second, so when both define the same key,
	 * e.g. "dai.ad_pos", the session value overwrites the application one.
	 */
	private void populateAdServerData(Map<String, String> map, ApplicationData appData, SessionData sessData) {
		for(String key : appData.getCustomMetadata().keySet()) {
			if (key.startsWith(CUSTOM_ADSERVER_DATA_PREFIX)) {
				String paramName = key.substring(CUSTOM_ADSERVER_DATA_PREFIX.length());
				map.put(paramName, appData.getCustomMetadata().get(key));
			}
		}
		for(String key : sessData.getCustomMetadata().keySet()) {
			if (key.startsWith(CUSTOM_ADSERVER_DATA_PREFIX)) {
				String paramName = key.substring(CUSTOM_ADSERVER_DATA_PREFIX.length());
				map.put(paramName, sessData.getCustomMetadata().get(key));
			}
		}
	}

	/**
	 * Resets the ad state (no pods, ad flag off), configures the SDK, wires this provider as error
	 * and loaded listener, and sends the stream request; the answer comes back through
	 * onAdsManagerLoaded or onAdError.
	 */
	private void initialize(ResourceConfiguration resourceConfiguration, DAIProvider provider) {
		videoData = resourceConfiguration.getVideoData();
		videoData.setActivity(resourceConfiguration.getActivity());
		videoData.setMetadata(VideoData.METADATA_AD_PODS, 0);
		videoData.setAdFlag(false);

		videoPlayerCallbackList = new ArrayList<VideoStreamPlayer.VideoStreamPlayerCallback>();

		ImaSdkFactory daiFactory = ImaSdkFactory.getInstance();
		ImaSdkSettings settings = new ImaSdkSettings();
		settings.setPlayerType("UVPPlayer");
		settings.setPlayerVersion("2.x");
		settings.setAutoPlayAdBreaks(true);
		settings.setLanguage(SETTINGS_LANGUAGE);
		// Default of 3 redirects, replaced by a per-player override when one is stored.
		int maxRedirect = MAX_REDIRECTS;
		if (ObjectStore.getInstance().get(Util.concatenate("UVP.maxRedirects_", playerId)) != null) {
			maxRedirect = (Integer)ObjectStore.getInstance().get(Util.concatenate("UVP.maxRedirects_", playerId));
		}
		settings.setMaxRedirects(maxRedirect);
		// Binds the SDK to the custom VideoStreamPlayer built below, which receives the stream
		// URL.
		settings.setRestrictToCustomPlayer(true);
		daiAdsLoader = daiFactory.createAdsLoader(videoData.getActivity(), settings);
		streamDisplayContainer = daiFactory.createStreamDisplayContainer();
		daiAdsLoader.addAdErrorListener(provider);
		daiAdsLoader.addAdsLoadedListener(provider);
		VideoStreamPlayer daiVideoPlayer = createVideoStreamPlayer();
		streamDisplayContainer.setVideoStreamPlayer(daiVideoPlayer);
		
		HashMap<String, String> adServerData = new HashMap<String, String>();
		populateAdServerData(adServerData, UVPAPI.getInstance().getApplicationData(), UVPAPI.getInstance().getSessionData());
		
		// A saved playback position above zero means a resume, e.g. 45000 turns noPreroll on; zero
		// or a missing position leaves it off.
		boolean noPreroll = false;
		if (videoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION)!=null) {
			if ((Long)videoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION) > 0) {
				noPreroll = true;
			} else {
				noPreroll = false;
			}
		}
		liveFlag = Util.decodeTrueFalse(resourceConfiguration.getMetadata(ResourceConfiguration.LIVE));
		if (liveFlag) {
			// This local value only sets the live request; the field prerollFlag is set later in
			// loadUrl from the returned stream URL.
			boolean prerollFlag = Util.decodeTrueFalse(resourceConfiguration.getMetadata(ResourceConfiguration.PLAY_PREROLL));
			if (noPreroll) {
				prerollFlag = false;
			}
			// A live request uses the external id as the asset key; a VOD request below uses the
			// source id and the external id.
			StreamRequest liveRequest = daiFactory.createLiveStreamRequest(videoData.getContentExternalId(), null, streamDisplayContainer);
			liveRequest.setPrerollRequested(prerollFlag);
			liveRequest.setAdTagParameters(adServerData);
			daiAdsLoader.requestStream(liveRequest);
		} else {
			StreamRequest vodRequest = daiFactory.createVodStreamRequest(videoData.getContentSourceId(), videoData.getContentExternalId(), null, streamDisplayContainer);
			vodRequest.setAdTagParameters(adServerData);
			daiAdsLoader.requestStream(vodRequest);
		}
	}

	public void loadPlayer(String playerId, VideoData videoData) throws Exception {
		VideoPlayer.startPlayer(playerId, videoData);
	}

	/**
	 * True when "preroll" appears past the first character of the URL, compared without case.
	 */
	private boolean isPrerollURI(String urlStr) {
		return (urlStr.toLowerCase().indexOf(PREROLL_TAG) > 0);
	}

	@Override
	public void onAdError(AdErrorEvent errorEvent) {
		PlayListManager.getInstance().setWarning(playerId, "Ad Error", new PlaybackException("Ad Error", new Exception(errorEvent.getError().getMessage())));
		if (UVPAPI.getInstance().isDebugMode() == true) {
			LogManager.getInstance().debug(TAG, Util.concatenate("Ad Error: ", errorEvent.getError().getMessage()));
		}
	}

	/**
	 * Builds a VideoAd from the SDK ad: duration in seconds becomes milliseconds, e.g. 12.5
	 * becomes 12500, and pod index and position come from the ad pod info. A null ad still sets
	 * the ad flag and the "AD" playback type, but with a null VideoAd.
	 */
	private void processAdEvent(AdEvent event) {
		VideoAd videoAd = null;
		Ad ad = event.getAd();
		if (ad != null) {
			long adDuration = Double.valueOf(ad.getDuration() * 1000).longValue();
			videoAd = new VideoAd(ad.getAdPodInfo().getPodIndex(), 0L, adDuration);
			videoAd.setAdId(ad.getAdId());
			videoAd.setPodPos(ad.getAdPodInfo().getAdPosition());
			videoAd.setTitle(ad.getTitle());
			String clickThroughURL = null;
			if (ad instanceof b) {
				b adImpl = (b)ad;
				clickThroughURL = adImpl.getClickThruUrl();
			}
			// fall back to parsing the click-through URL out of the ad's string form
			if (clickThroughURL == null) {
				String adStr = ad.toString();
				String tmp = "";
				if (adStr.contains(CLICKTHROUGH_TAG)) {
					// Takes the text after "clickThroughUrl=" up to the next ", " as the URL; if
					// the tag is absent the URL becomes the empty string.
					int p = adStr.indexOf(CLICKTHROUGH_TAG) + CLICKTHROUGH_TAG.length();
					tmp = adStr.substring(p, adStr.indexOf(", ", p));
				}
				clickThroughURL = tmp;
			}
			videoAd.setClickThrough(clickThroughURL);
		}
		videoData.setAdFlag(true);
		videoData.setVideoAd(videoAd);
		videoData.setMetadata(VideoData.METADATA_PLAYBACK_TYPE, "AD");
		// A null or blank click-through is replaced with the player's default click-through.
		if (videoAd != null) {
			if (videoAd.getClickThrough() == null) {
				videoAd.setClickThrough(Util.getDefaultClickthrough(playerId));
			} else if (videoAd.getClickThrough().trim().length() == 0) {
				videoAd.setClickThrough(Util.getDefaultClickthrough(playerId));
			}
		}
	}

	@Override
	public void onAdEvent(AdEvent event) {
		Ad ad = event.getAd();
		if (ad != null) {
			if (UVPAPI.getInstance().isDebugMode() == true) {
				LogManager.getInstance().debug(TAG, Util.concatenate("** Ad Event: ", event.getType().name(), ", ", ad.getDuration()));
			}
		}

		if (event.getType().equals(AdEvent.AdEventType.CUEPOINTS_CHANGED)) {
			// Cue points are collected only for VOD; each start time in seconds becomes
			// milliseconds, e.g. 30.25 becomes 30250, and an empty list leaves the earlier cue
			// points in place.
			if (!liveFlag) {
				if (daiStreamManager != null) {
					List<CuePoint> adCuePointList = daiStreamManager.getCuePoints();
					if (adCuePointList != null) {
						List<Long> cuePoints = new ArrayList<Long>();
						for(CuePoint cuePoint : adCuePointList) {
							cuePoints.add(Long.valueOf((long)(cuePoint.getStartTime() * 1000)));
							if (UVPAPI.getInstance().isDebugMode() == true) {
								LogManager.getInstance().debug(TAG, Util.concatenate("Ad Cue Point: ", cuePoint.getStartTime(), "..", cuePoint.getEndTime()));
							}
						}
						if (cuePoints.size() > 0) {
							videoData.setAdCuePoints(cuePoints);
						}
					}
				}
			}
			if (UVPAPI.getInstance().isDebugMode() == true) {
				LogManager.getInstance().debug(TAG, Util.concatenate("Ad Event: ", event.getType().name()));
			}
		} else if (event.getType().equals(AdEvent.AdEventType.AD_BREAK_STARTED)) {
			// Outside a preroll, an ad break interrupts content, so a content END is sent here and
			// a content START when the break ends.
			if (!prerollFlag) {
				UVPEvent avod = new UVPEvent(playerId, UVPEvent.EVENT_CONTENT, UVPEvent.EVENT_SUB_END);
				Util.sendEventNotification(avod);
			}
			if (UVPAPI.getInstance().isDebugMode() == true) {
				LogManager.getInstance().debug(TAG, Util.concatenate("Ad Event: ", event.getType().name()));
			}
		} else if (event.getType().equals(AdEvent.AdEventType.AD_BREAK_ENDED)) {
			if (!prerollFlag) {
				UVPEvent avod = new UVPEvent(playerId, UVPEvent.EVENT_CONTENT, UVPEvent.EVENT_SUB_START);
				Util.sendEventNotification(avod);
			}
			if (UVPAPI.getInstance().isDebugMode() == true) {
				LogManager.getInstance().debug(TAG, Util.concatenate("Ad Event: ", event.getType().name()));
			}
		} else if (event.getType().equals(AdEvent.AdEventType.STARTED)) {
			UVPEvent adEvent = new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_START);
			Util.sendEventNotification(adEvent);
			// The ad start time is the current playback position, or 0 when none is known yet.
			long resumePosition = 0L;
			if (videoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION)!=null) {
				resumePosition = (Long)videoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION);
			}
			videoData.setMetadata(VideoData.METADATA_AD_START_TIME, resumePosition);
			processAdEvent(event);
			if (UVPAPI.getInstance().isDebugMode() == true) {
				LogManager.getInstance().debug(TAG, Util.concatenate("Ad Event: ", event.getType().name(), " @ ", videoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION)));
			}
		} else if (event.getType().equals(AdEvent.AdEventType.COMPLETED)) {
			// Clears the per-ad fields so the next STARTED begins from a clean state; during a
			// preroll the playback type is left as set in loadUrl.
			videoData.setMetadata(VideoData.METADATA_AD_START_TIME, null);
			// clear flag for next ad break
			videoData.setAdFlag(false);
			videoData.setVideoAd(null);
			if (!prerollFlag) {
				videoData.setMetadata(VideoData.METADATA_PLAYBACK_TYPE, "CONTENT");
			}
			UVPEvent adEvent = new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_END);
			Util.sendEventNotification(adEvent);
			if (UVPAPI.getInstance().isDebugMode() == true) {
				LogManager.getInstance().debug(TAG, Util.concatenate("Ad Event: ", event.getType().name()));
			}
		}
	}

	@Override
	public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
		daiStreamManager = event.getStreamManager();
		if (daiStreamManager != null) {
			daiStreamManager.addAdErrorListener(this);
			daiStreamManager.addAdEventListener(this);
			daiStreamManager.init();
		}
	}

	/**
	 * Adapter through which the SDK drives this player: it passes the stream URL, registers
	 * callbacks and polls content progress.
	 */
	private VideoStreamPlayer createVideoStreamPlayer() {
		return new VideoStreamPlayer() {
			VideoProgressUpdate videoProgressUpdate;

			public void loadUrl(String url) {
				loadUrl(url, null);
			}

			@Override
			public void loadUrl(String url, List<HashMap<String, String>> subtitles) {
				if (UVPAPI.getInstance().isDebugMode() == true) {
					LogManager.getInstance().debug(TAG, Util.concatenate("DAI URL: ", url));
				}
				// Progress reads as not ready until getContentProgress finds both duration and
				// position for the new stream.
				videoProgressUpdate = VideoProgressUpdate.VIDEO_TIME_NOT_READY;

				// Redirects are resolved before the content type is derived, so the type is taken
				// from the final URI.
				videoData.setContentUri(Util.followRedirects(playerId, videoData.getActivity(), url));
				videoData.setContentType(Util.getContentType(playerId, videoData.getContentUri()));
				videoData.setName("");
				prerollFlag = isPrerollURI(url);
				videoData.setAdFlag(prerollFlag);
				videoData.setMetadata(VideoData.METADATA_PLAYBACK_TYPE, (prerollFlag?"AD":"CONTENT"));
				videoData.setMetadata(VideoData.METADATA_AD_ONLY, prerollFlag);
				// Live with preroll gives live = !LIVE_PREROLL_SUPPORTED, i.e. false; live without
				// preroll gives true; VOD is always false.
				if (liveFlag) {
					videoData.setLive(prerollFlag?!LIVE_PREROLL_SUPPORTED:true);
				} else {
					videoData.setLive(false);
				}
				videoData.setMetadata(VideoData.METADATA_RESOURCE_PROVIDER, ResourceConfiguration.DAI_PROVIDER);
				if (startPlaybackFlag == true) {
					if (videoData.getContentUri() != null) {
						try {
							// For live streams the current player is destroyed and its thread
							// awaited before a new one starts, since this URL replaces what is
							// playing.
							if (videoData.getLiveFlag()) {
								UVPAPI.getInstance().destroy(playerId);
								Util.waitForPlayerThread(playerId, false);
							}
							loadPlayer(playerId, videoData);
						} catch (Exception | Error e) {
							// Any Exception or Error while starting is reported as "Content
							// Unavailable"; the original cause is not passed on.
							PlayListManager.getInstance().setException(playerId, "Content Unavailable", new PlaybackAssetAccessException("Content Unavailable", new Exception("Content Unavailable")));
							if (UVPAPI.getInstance().isDebugMode() == true) {
								LogManager.getInstance().error(TAG, "Exception: Content Unavailable");
							}
						}
					} else {
						PlayListManager.getInstance().setException(playerId, "Content Unavailable", new PlaybackAssetAccessException("Content Unavailable", new Exception("Content Unavailable")));
						if (UVPAPI.getInstance().isDebugMode() == true) {
							LogManager.getInstance().debug(TAG, "Exception: Content Unavailable");
						}
					}
				}
			}

			@Override
			public void addCallback(VideoStreamPlayerCallback videoCallback) {
				videoPlayerCallbackList.add(videoCallback);
			}

			@Override
			public void removeCallback(VideoStreamPlayerCallback videoCallback) {
				videoPlayerCallbackList.remove(videoCallback);
			}

			@Override
			public void onAdBreakStarted() {
				if (UVPAPI.getInstance().isDebugMode() == true) {
					LogManager.getInstance().debug(TAG, "Ad Break Start");
				}
			}

			@Override
			public void onAdBreakEnded() {
				if (UVPAPI.getInstance().isDebugMode() == true) {
					LogManager.getInstance().debug(TAG, "Ad Break End");
				}
			}

			@Override
			public VideoProgressUpdate getContentProgress() {
				// Before initialize, or after stop clears the container, the SDK is told progress
				// is not ready.
				if (streamDisplayContainer == null) {
					return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
				} else {
					// Re-reads the player's current VideoData so that the position and total time
					// come from the live player state.
					videoData = Util.getVideoData(playerId);
					if (streamDisplayContainer.getAdContainer() == null) {
						// Attaches an empty view group when the container has no ad container, so
						// the SDK always has one to use.
						streamDisplayContainer.setAdContainer(new EmptyViewGroup(videoData.getActivity()));
					}

					if (videoData.getMetadata(VideoData.METADATA_TOTAL_TIME)!=null) {
						long duration = (Long) videoData.getMetadata(VideoData.METADATA_TOTAL_TIME);

						// A total time of -1 or a missing position keeps the previous update, e.g.
						// VIDEO_TIME_NOT_READY right after loadUrl.
						if ((duration != -1) && (videoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION)!=null)) {
							long currentTime = (Long) videoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION);
							videoProgressUpdate = new VideoProgressUpdate(currentTime, duration);
						}
					}
					if (UVPAPI.getInstance().isDebugMode() == true) {
						LogManager.getInstance().debug(TAG, Util.concatenate("getContentProgress: ", videoProgressUpdate.getCurrentTime(), "/", videoProgressUpdate.getDuration()));
					}
					return videoProgressUpdate;
				}
			}
		};
	}

	@Override
	public void start() { }

	@Override
	public void stop() {
		if (daiAdsLoader != null) {
			try {
				daiAdsLoader.contentComplete();
			} catch (Exception | Error e) {
				if (UVPAPI.getInstance().isDebugMode() == true) {
					LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", e.getMessage()));
				}
			}
			daiAdsLoader = null;
		}
		if (daiStreamManager != null) {
			daiStreamManager.removeAdErrorListener(this);
			daiStreamManager.removeAdEventListener(this);
			daiStreamManager.destroy();
			daiStreamManager = null;
			// The RESOURCE_PROVIDER_DONE notification is sent only when a stream manager existed
			// and was destroyed.
			UVPEvent destroyed = new UVPEvent(playerId, UVPEvent.EVENT_RESOURCE_PROVIDER_DONE);
			Util.sendEventNotification(destroyed);
		}
		if (streamDisplayContainer != null) {
			streamDisplayContainer.setVideoStreamPlayer(null);
			streamDisplayContainer = null;
		}
		
		Util.setThreadActive(playerId, CUSTOM_THREAD_NAME, false);
	}

	@Override
	public void onEvent(UVPEvent event) {
		if (event.getPlayerId().equals(playerId)) {
			switch (event.getType()) {
				case UVPEvent.EVENT_ID3:
					for(VideoStreamPlayer.VideoStreamPlayerCallback callback : videoPlayerCallbackList) {
						ID3Metadata id3Data = (ID3Metadata) event.getValue();
						String val = (String)id3Data.getValues().get("val");
						if (val != null) {
							if (Util.generateID3Event(val)) {
								callback.onUserTextReceived(val);
							}
						}
					}
					break;
			}
		}
	}
}
