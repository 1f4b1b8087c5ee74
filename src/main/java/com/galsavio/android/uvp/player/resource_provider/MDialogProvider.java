/*
 * Turns a content asset into a playable stream through the Session/Stream SDK and keeps ad and
 * content state current during playback. loadContent fills VideoData from the configuration, may
 * start a PlatformProvider load on a background thread, and posts loadMDialogContent to the main
 * looper. That method builds the session and stream contexts and registers listeners; streamLoaded
 * picks a manifest, builds the ad list from the stream's ad breaks plus a timed-metadata JSON
 * file, and, if the start flag is set, starts the player and the monitoring thread from
 * startInternal. The fields playerId, mdStream and startPlaybackFlag are shared by these
 * callbacks, the monitoring thread and stop, which destroys the stream and clears the flag that
 * keeps that thread looping.
 */
package com.galsavio.android.uvp.player.resource_provider;

import android.os.Handler;
import android.os.Looper;

import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.EmptyViewGroup;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.event.dao.EventHandler;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.rentario.android.OnStreamLoadedListener;
import com.rentario.android.Session;
import com.rentario.android.SessionContext;
import com.rentario.android.Stream;
import com.rentario.android.StreamContext;
import com.rentario.android.stream.AdBreak;
import com.rentario.android.stream.AdBreakListener;
import com.rentario.android.stream.AdEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Load a MDialog stream via
 * Session session = Session.getSession(sessionContext);
 * Stream stream = session.getStream(streamContext);
 */

public class MDialogProvider implements ResourceProviderInterface, EventHandler {
    /**
     * The fully qualified class name serves as the log tag and as the prefix of several exception
     * messages.
     */
    private final String TAG = MDialogProvider.class.getName();
    private final String SUBTITLE_LANGUAGE = "en";
    /**
     * getTimedMetadata swaps this in for the last path segment of the subtitles URL, so the file
     * is fetched from the same directory as the subtitles.
     */
    private static final String TIMED_METADATA_FILE = "/stream_time_events";

    private static final String TRACKINGURLS_TAG = "tracking_urls";
    /**
     * Keys read by getTimedMetadata: each time entry may hold click_through, which holds duration
     * and url, and url holds href.
     */
    private static final String CLICKTHROUGH_TAG = "click_through";
    private static final String CLICKTHROUGH_DURATION_TAG = "duration";
    private static final String CLICKTHROUGH_URL_TAG = "url";
    private static final String CLICKTHROUGH_HREF_TAG = "href";

	/**
	 * Custom metadata keys with this prefix are copied, prefix stripped, into the ad decision
	 * server data; for example "mDialog.ad_zone" is sent as "zone".
	 */
	public static final String CUSTOM_ADSERVER_DATA_PREFIX = "mDialog.ad_";
	/**
	 * Same stripping for tracking data, so "mDialog.track_site" is sent as "site".
	 */
	public static final String CUSTOM_TRACKING_DATA_PREFIX = "mDialog.track_";

	/**
	 * Also the key for Util's thread-active flag: startInternal sets it true and stop sets it
	 * false, which ends the monitoring loop.
	 */
	private static final String CUSTOM_THREAD_NAME = "MDialogProvider.RunnerThread.NAME";

	public static final int MIN_SDK = 16;

    // MDIALOG TAGS
    public static final String MDIALOG_API_KEY_TAG = "mDialogApiKey";
    public static final String MDIALOG_SUBDOMAIN_TAG = "mDialogSubDomain";
    public static final String MDIALOG_APPLICATION_KEY_TAG = "mDialogApplicationKey";

    private String playerId;
    /**
     * Assigned on the main thread in loadMDialogContent, read by the stream listeners, and
     * destroyed and cleared by stop.
     */
    private Stream mdStream;
	private final boolean PROCESS_TRACKING = false;
	/**
	 * When false, streamLoaded still fills VideoData but neither starts the player nor the
	 * monitoring thread.
	 */
	private boolean startPlaybackFlag = false;

    public MDialogProvider() {
    }

    /**
     *
     * @param resourceConfiguration - resource configuration
     * @throws Exception - Exception
     */
    @Override
    public void loadContent(final String playerId, final ResourceConfiguration resourceConfiguration, boolean startPlaybackFlag) throws Exception {
        // The metadata copies below happen whatever the activity is; if the configuration has no
        // activity the method returns after them, with no stream requested and no exception
        // reported.
        final VideoData videoData = resourceConfiguration.getVideoData();
		this.playerId = playerId;
		this.startPlaybackFlag = startPlaybackFlag;
		videoData.setContentExternalId(resourceConfiguration.getMetadata(ResourceConfiguration.MPX_ID));
		videoData.setName(resourceConfiguration.getMetadata(ResourceConfiguration.TITLE));
		videoData.setLive(Util.decodeTrueFalse(resourceConfiguration.getMetadata(ResourceConfiguration.LIVE)));
		// Android Specific
		if (resourceConfiguration.getActivity() != null) {
            videoData.setActivity(resourceConfiguration.getActivity());
			// PLATFORM PROVIDER PATCH
			if (resourceConfiguration.getMetadata(ResourceConfiguration.MPX_ID) == null && resourceConfiguration.getMetadata(ResourceConfiguration.P_ID) != null) {
				// When there is no MPX id but a P_ID is present, a PlatformProvider resolves the
				// content on a separate low-priority thread that is not waited for; its failures
				// are recorded with setException under "Platform Provider Load".
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						try {
							PlatformProvider platformProvider = new PlatformProvider();
							platformProvider.loadContent(playerId, resourceConfiguration, false);
						} catch (Exception e) {
							PlayListManager.getInstance().setException(playerId, "Platform Provider Load",new PlaybackAssetAccessException("Platform Provider Load", e));
							if (UVPAPI.getInstance().isDebugMode()) {
								LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", e.getMessage()));
							}
						} catch (Error e) {
							PlayListManager.getInstance().setException(playerId, "Platform Provider Load",new PlaybackAssetAccessException("Platform Provider Load", new Exception(e.getMessage())));
							if (UVPAPI.getInstance().isDebugMode()) {
								LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", e.getMessage()));
							}
						}
					}
				};
				PlayListManager.getInstance().newCustomThread(playerId, runnable, Thread.MIN_PRIORITY, true, "MDialogProvider.loadContent");
				String guid = videoData.getContentExternalId();
				resourceConfiguration.setMetadata(ResourceConfiguration.MPX_ID, guid);
			}
			// END PLATFORM PROVIDER PATCH
			Util.setStartPlayer(playerId, startPlaybackFlag);
			// The stream setup runs later on the main looper, so loadContent returns before any
			// stream is requested; both Exception and Error are caught there and recorded as a
			// PlaybackAssetAccessException, an Error keeping only its message.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						loadMDialogContent(playerId, resourceConfiguration);
					} catch (Exception e) {
						PlayListManager.getInstance().setException(playerId, "Exception in Resource Provider Load",new PlaybackAssetAccessException("MDialog Load", e));
						if (UVPAPI.getInstance().isDebugMode()) {
							LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", e.getMessage()));
						}
					} catch (Error e) {
						PlayListManager.getInstance().setException(playerId, "Exception in Resource Provider Load",new PlaybackAssetAccessException("MDialog Load", new Exception(e.getMessage())));
						if (UVPAPI.getInstance().isDebugMode()) {
							LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", e.getMessage()));
						}
					}
				}
			});
		}
    }

    /**
     * Runs on the main thread. Anything thrown before the try block below, such as a missing
     * connection type, reaches the catch in loadContent's posted runnable instead of this method's
     * own handler.
     */
    private void loadMDialogContent(final String playerId, final ResourceConfiguration resourceConfiguration) throws Exception {
        final VideoData videoData = resourceConfiguration.getVideoData();

	    // MDIALOG TAGS
	    String subDomain = resourceConfiguration.getMetadata(ResourceConfiguration.SUB_DOMAIN);
	    String apiKey = resourceConfiguration.getMetadata(ResourceConfiguration.API_KEY);
	    String applicationKey = resourceConfiguration.getMetadata(ResourceConfiguration.APP_KEY);

	    // Subscribes this provider to ID3 events; onEvent drops events whose player id is not this
	    // provider's.
	    List<Integer> eventTypeList = new ArrayList<Integer>();
	    // MDIALOG ID3 TAGS
	    Util.addID3Filter("");
	    eventTypeList.add(UVPEvent.EVENT_ID3);
	    EventDistributor.getInstance().subscribe(this, eventTypeList);

	    // Relies on loadContent having stored the activity in VideoData before posting this work.
	    SessionContext sessionContext = new SessionContext(videoData.getActivity());
	    sessionContext.setSubDomain(subDomain);
	    sessionContext.setApiKey(apiKey);
	    sessionContext.setApplicationKey(applicationKey);
	    sessionContext.setPlayerType(SessionContext.MDLGMediaPlayer.ExoPlayer);

	    // CONNECTION
	    switch (Integer.parseInt(resourceConfiguration.getMetadata(ResourceConfiguration.CONNECTION_TYPE))) {
		    // Connection codes map as 501 to no connection, 504 to cellular, and 502, 503 or any
		    // other number to Wi-Fi; the parseInt above throws NumberFormatException for a null or
		    // non-numeric value.
		    case 501:
			    sessionContext.setCurrentConnectionStatus(SessionContext.ConnectionStatus.NO_CONNECTION);
			    break;
		    case 502:
			    sessionContext.setCurrentConnectionStatus(SessionContext.ConnectionStatus.WIFI_CONNECTION);
			    break;
		    case 503:
			    sessionContext.setCurrentConnectionStatus(SessionContext.ConnectionStatus.WIFI_CONNECTION);
			    break;
		    case 504:
			    sessionContext.setCurrentConnectionStatus(SessionContext.ConnectionStatus.CELLULAR_CONNECTION);
			    break;
		    default:
			    sessionContext.setCurrentConnectionStatus(SessionContext.ConnectionStatus.WIFI_CONNECTION);
			    break;
	    }


	    Session session = Session.getSession(sessionContext);

	    //setup StreamContext
	    HashMap<String, String> trackingData = new HashMap<String, String>();
	    // Both maps take application data first and session data second, so when both define the
	    // same stripped key the session value wins.
	    populateTrackingData(trackingData, UVPAPI.getInstance().getApplicationData(), UVPAPI.getInstance().getSessionData());
	    HashMap<String, String> adDecisionServerData = new HashMap<String, String>();
	    populateAdServerData(adDecisionServerData, UVPAPI.getInstance().getApplicationData(), UVPAPI.getInstance().getSessionData());

	    StreamContext streamContext = new StreamContext();
	    streamContext.setTrackingData(trackingData);
	    streamContext.setAdDecisionServerData(adDecisionServerData);
	    // The asset key is the content external id, which loadContent took from the MPX_ID
	    // metadata.
	    streamContext.setAssetKey(videoData.getContentExternalId());

		// Only failures of getStream and listener registration are handled here; the listener
		// callbacks run later and are not covered by this catch.
		try {
			mdStream = session.getStream(streamContext);
			mdStream.setOverlayContainerView(new EmptyViewGroup(videoData.getActivity()));
			mdStream.setAppInBackground(false);
			// These callbacks only log in debug mode; streamShouldProcessAdBreak returns true so
			// the stream processes every ad break.
			mdStream.addAdBreakListener(new AdBreakListener() {
				@Override
				public void adBreakProgressed(AdBreak adBreak, Integer progress) {
					if (UVPAPI.getInstance().isDebugMode()) {
						LogManager.getInstance().debug(TAG, "MDialog.AdBreakProgress");
					}
				}

				@Override
				public void adEventStarted(AdEvent adEvent) {
					if (UVPAPI.getInstance().isDebugMode()) {
						LogManager.getInstance().debug(TAG, "MDialog.AdStart");
					}
				}

				@Override
				public boolean streamShouldProcessAdBreak(AdBreak adBreak) {
					if (UVPAPI.getInstance().isDebugMode()) {
						LogManager.getInstance().debug(TAG, "MDialog.StreamShouldProcessAdBreak");
					}
					return true;
				}
			});
			mdStream.addOnStreamLoadedListener(new OnStreamLoadedListener() {
				@Override
				public void streamLoaded() {
					String streamSrcUrl;
					// A null manifest type selects the standard manifest; 204 selects the low
					// manifest, 206 the HD manifest, and 205 or any other number the standard one.
					if (resourceConfiguration.getMetadata(ResourceConfiguration.MANIFEST_TYPE) != null) {
						switch (Integer.parseInt(resourceConfiguration.getMetadata(ResourceConfiguration.MANIFEST_TYPE))) {
							case 204:
								streamSrcUrl = mdStream.getLowManifestURL().toExternalForm();
								break;
							case 205:
								streamSrcUrl = mdStream.getManifestURL().toExternalForm();
								break;
							case 206:
								streamSrcUrl = mdStream.getHdManifestURL().toExternalForm();
								break;
							default:
								streamSrcUrl = mdStream.getManifestURL().toExternalForm();
								break;
						}
					} else {
						streamSrcUrl = mdStream.getManifestURL().toExternalForm();
					}

					// The subtitles URL is stored under "en" and is used again below to locate the
					// timed-metadata file.
					videoData.setSubtitleUri(SUBTITLE_LANGUAGE, mdStream.getSubtitlesURL());
					// The content URI is the manifest URL after redirects, and the content type is
					// derived from that final URI, so these two lines must stay in this order.
					videoData.setContentUri(Util.followRedirects(playerId, videoData.getActivity(), streamSrcUrl));
					videoData.setContentType(Util.getContentType(playerId, videoData.getContentUri()));
					videoData.setMetadata(VideoData.METADATA_RESOURCE_PROVIDER, ResourceConfiguration.MDIALOG_PROVIDER);
					Util.propagateCrossContentValues(resourceConfiguration, videoData);
					List<Long> metadataKeyList;
					List<Long> cueTimeList;
					// Only AdMetadata values are kept; their keys are sorted ascending so ads
					// inside a break are matched in time order.
					Map<Long, Object> timeMetadata = getTimedMetadata(playerId, mdStream.getSubtitlesURL());
					Map<Long, AdMetadata> metadata1Map = new HashMap<Long, AdMetadata>();
					for (Long key : timeMetadata.keySet()) {
						Object value = timeMetadata.get(key);
						if (value instanceof AdMetadata) {
							metadata1Map.put(key, (AdMetadata)value);
						}
					}

					List<VideoAd> adList = new ArrayList<VideoAd>();
					// podIndex counts breaks, adCount numbers ads across all breaks, and adIndex
					// gives an ad's position within its own break.
					Integer podIndex = 0;
					Integer adCount = 0;
					metadataKeyList = new ArrayList<Long>();
					for (long key : metadata1Map.keySet()) {
						metadataKeyList.add(key);
					}
					Collections.sort(metadataKeyList);
					// CUE POINTS
					cueTimeList = new ArrayList<Long>();
					for (AdBreak adBreak : mdStream.getAdBreaks()) {
						// Break start and duration are multiplied by 1000 for cue points and
						// VideoAd values, so the break matching below compares metadata keys and
						// durations in the breaks' own unit, while stored values are in
						// milliseconds.
						cueTimeList.add((long) (adBreak.getStartTime() * 1000));
						// PREROLL SKIP FOR GLOBAL RESUME
						if (adBreak.getStartTime() == 0 && videoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION) != null) {
							// For a break at time zero with a resume position set, the position is
							// moved past the break: a resume at 60000 with a 30 second preroll
							// becomes 90000. The cast requires the stored value to be a Long.
							long contentTime = (long)videoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION) + adBreak.getDuration() * 1000;
							videoData.setMetadata(VideoData.METADATA_PLAYBACK_POSITION, contentTime);
							if (UVPAPI.getInstance().isDebugMode()) {
								LogManager.getInstance().debug(TAG, "Skipping Ad in Global Resume Mode");
							}
						}
						// Example: a break at 100 and keys 101 (duration 15) and 116 (duration
						// 20). Key 101 lies in 97..118, so an ad starts at 100000 ms lasting 15000
						// ms and adStart moves to 115; key 116 lies in 112..138, so the next ad
						// starts at 115000 ms.
						boolean foundAd = false;
						Integer adIndex = 0;
						long adStart = adBreak.getStartTime();
						long adBreakDuration = adBreak.getDuration();
						for (Long key : metadataKeyList) {
							AdMetadata adMetadata = metadata1Map.get(key);
							// AD FOUND WITHIN THE BREAK (3 SECONDS TOLERANCE)
							if (adMetadata != null && key >= adStart - 3 && key <= adMetadata.getDuration() + adStart + 3) {
								// Removing matched keys from the map stops a later break from
								// claiming them; their entries stay in metadataKeyList but get
								// returns null, which the null check above skips.
								metadata1Map.remove(key);
								VideoAd videoAd = new VideoAd(podIndex, adStart * 1000, adMetadata.getDuration() * 1000);
								adCount ++;
								adIndex ++;
								videoAd.setNumber(adCount);
								videoAd.setPodPos(adIndex);
								adList.add(videoAd);
								foundAd = true;

								String clickThrough = adMetadata.getClickthrough();
								videoAd.setClickThrough(clickThrough);
								// A null or blank clickthrough falls back to the player's default
								// clickthrough.
								if (videoAd.getClickThrough() == null) {
									videoAd.setClickThrough(Util.getDefaultClickthrough(playerId));
								} else if (videoAd.getClickThrough().trim().length() == 0) {
									videoAd.setClickThrough(Util.getDefaultClickthrough(playerId));
								}
								adStart += adMetadata.getDuration();
							}
						}
						// With no matching metadata the break becomes one ad spanning the whole
						// break from its start.
						if (!foundAd) {
							VideoAd videoAd = new VideoAd(podIndex,adStart * 1000,adBreakDuration * 1000);
							adCount ++;
							adIndex ++;
							videoAd.setNumber(adCount);
							videoAd.setPodPos(adIndex);
							adList.add(videoAd);
						}
						podIndex++;
					}
					// adList and cue points are both in break order because each break is appended
					// once in the loop above.
					videoData.setAdList(adList);
					videoData.setAdCuePoints(cueTimeList);
					if (UVPAPI.getInstance().isDebugMode()) {
						LogManager.getInstance().debug(TAG, Util.concatenate("MDialog.streamLoaded: ", streamSrcUrl, ",SrcUrl: ", videoData.getContentUri(), ",SubtitleUrl: ", videoData.getSubtitleUri(SUBTITLE_LANGUAGE)));
					}

					// podIndex now equals the number of ad breaks. The ad flag starts false; the
					// monitoring thread sets it while the position is inside an ad.
					videoData.setMetadata(VideoData.METADATA_AD_PODS, podIndex);
					videoData.setMetadata(VideoData.METADATA_AD_ONLY, false);
					videoData.setAdFlag(false);
					if (startPlaybackFlag) {
						if (videoData.getContentUri() != null) {
							// START PLAY LOGIC HERE
							try {
								loadPlayer(playerId, videoData);
								// The monitoring thread starts only after loadPlayer returns
								// without throwing.
								startInternal();
							} catch (Exception e) {
								PlayListManager.getInstance().setException(playerId, "MDialog Load", new PlaybackAssetAccessException("MDialog Load", e));
							}
						} else {
							PlayListManager.getInstance().setException(playerId, "Content Unavailable", new PlaybackAssetAccessException("Content Unavailable", new Exception("Content Unavailable")));
							if (UVPAPI.getInstance().isDebugMode()) {
								LogManager.getInstance().debug(TAG, "Exception: Content Unavailable");
							}
						}
					}
				}

				@Override
				public void streamExpired(String message) {
					if (UVPAPI.getInstance().isDebugMode()) {
						LogManager.getInstance().debug(TAG, Util.concatenate("MDialog.streamExpired: ", message));
					}
					try {
						loadPlayer(playerId, videoData);
					} catch (Exception e) {
						String msg = Util.concatenate(TAG, ":Expired Stream in Resource Provider");
						PlayListManager.getInstance().setException(playerId, msg, new
								PlaybackAssetAccessException(msg, e));
					}
				}

				@Override
				public void streamFailed(String message) {
					// The SDK's failure message is kept as the cause so PlayListManager records
					// why the stream failed.
					String msg = Util.concatenate(TAG, ":Stream Load Failure");
					PlayListManager.getInstance().setException(playerId, msg, new PlaybackAssetAccessException(msg, new Exception(message)));
					if (UVPAPI.getInstance().isDebugMode()) {
						LogManager.getInstance().debug(TAG, Util.concatenate("MDialog.streamFailed: ", message));
					}
				}
			});
		} catch (Exception e) {
			String msg = Util.concatenate(TAG, ":Exception in Resource Provider");
			PlayListManager.getInstance().setException(playerId, msg, new PlaybackAssetAccessException(msg, e));
			if (UVPAPI.getInstance().isDebugMode()) {
				LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", e.getMessage()));
			}
		}

    }

	/**
	 * Starts a max-priority thread that polls this player's VideoData every 500 ms, marks the
	 * playback type as AD or CONTENT from the position and sends ad and content start and end
	 * events on each change. It runs until stop clears the flag or no VideoData is found for the
	 * player.
	 */
	private void startInternal(){
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				VideoAd prevAd = null;
				VideoData videoData;
				// The flag is raised before the loop so the first check passes; stop lowers it and
				// the loop ends at its next check.
				Util.setThreadActive(playerId, CUSTOM_THREAD_NAME, true);
				while (Util.isThreadActive(playerId, CUSTOM_THREAD_NAME)) {
					try {
						if (UVPAPI.getInstance().isDebugMode()) {
							LogManager.getInstance().debug(TAG, "In MDialogProvider Thread");
						}
						videoData = Util.getVideoData(playerId);
						if (videoData != null) {
							// NOW IN AD, FIRED, VALUE SHOULD BE EQUAL TO PREV VALUE
							if (videoData.getAdList() != null && videoData.getAdList().size() > 0) {
								if (videoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION) != null) {
									// Positions are in milliseconds, the same unit as VideoAd
									// start and end times built in streamLoaded.
									long currentPosition = (long) videoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION);
									VideoAd ad = isInAd(currentPosition, videoData.getAdList());
									boolean inAd = ad != null;
									// AD ALREADY PLAYED
									if (inAd && ad.isPlayed()) {
										inAd = false;
									}
									if (inAd) {
										videoData.setMetadata(VideoData.METADATA_PLAYBACK_TYPE, "AD");
										videoData.setVideoAd(ad);
										videoData.setAdFlag(true);
										// Transitions: content to ad sends content end then ad
										// start; one ad to another sends ad end then ad start; ad
										// to content sends ad end then content start. Staying in
										// the same ad object sends nothing.
										if (prevAd == null) {
											// NEW AD STARTED AFTER CONTENT FINISHED (STRANGE)
											UVPEvent uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_CONTENT, UVPEvent.EVENT_SUB_END);
											Util.sendEventNotification(uvpEvent);
											uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_START);
											Util.sendEventNotification(uvpEvent);
											prevAd = ad;
										} else if (prevAd != ad) {
											// END PREVIOUS AD START NEW ONE
											UVPEvent uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_END);
											Util.sendEventNotification(uvpEvent);
											uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_START);
											Util.sendEventNotification(uvpEvent);
											prevAd = ad;
										}
									} else {
										videoData.setMetadata(VideoData.METADATA_PLAYBACK_TYPE, "CONTENT");
										videoData.setVideoAd(null);
										videoData.setAdFlag(false);
										if (prevAd != null) {
											// END PREVIOUS AD, BACK TO CONTENT
											UVPEvent uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_END);
											Util.sendEventNotification(uvpEvent);
											uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_CONTENT, UVPEvent.EVENT_SUB_START);
											Util.sendEventNotification(uvpEvent);
											prevAd = null;
										}
									}
								}
							}
							// Sets the 500 ms polling interval; an exception caught below skips
							// this delay for that pass.
							Util.delay(500);
						} else {
							// NO VIDEO DATA LEFT, STOP MONITORING
							break;
						}
					} catch (Exception e) {
						if (UVPAPI.getInstance().isDebugMode()) {
							LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", e.getMessage()));
						}
					}
				}
				if (UVPAPI.getInstance().isDebugMode()) {
					LogManager.getInstance().debug(TAG, Util.concatenate("Exited Thread: ", CUSTOM_THREAD_NAME));
				}
			}
		};
		PlayListManager.getInstance().newCustomThread(playerId, runnable, Thread.MAX_PRIORITY, false, CUSTOM_THREAD_NAME);
	}

	// TIMED METADATA
	private Map<Long, Object> getTimedMetadata(String playerId, String subtitleUrl) {
		Map<Long, Object> timedMetadata = new HashMap<Long, Object>();
		if (subtitleUrl != null) {
			// Everything up to the last "/" is kept and TIMED_METADATA_FILE appended in place of
			// the final segment.
			subtitleUrl = Util.concatenate(subtitleUrl.substring(0, subtitleUrl.lastIndexOf("/")), TIMED_METADATA_FILE);
			try {
				String timedMetadataStr = Util.loadContentFromUrl(playerId, subtitleUrl);
				if (timedMetadataStr != null && timedMetadataStr.length() > 0) {
					JSONObject timedMetadataJSONObject = new JSONObject(timedMetadataStr);
					Iterator<String> iterator = timedMetadataJSONObject.keys();
					while (iterator.hasNext()) {
						String timeStr = iterator.next();
						// Keys must be numeric; a non-numeric key throws NumberFormatException and
						// ends the parse.
						long time = Long.parseLong(timeStr);
						JSONObject eventJSONObject = timedMetadataJSONObject.getJSONObject(timeStr);
						if (eventJSONObject != null) {
							// add other events if necessary.
							if (eventJSONObject.has(CLICKTHROUGH_TAG)) {
								eventJSONObject = eventJSONObject.getJSONObject(CLICKTHROUGH_TAG);
								if (eventJSONObject != null) {
									int duration = -1;
									if (eventJSONObject.has(CLICKTHROUGH_DURATION_TAG)) {
										duration = eventJSONObject.getInt(CLICKTHROUGH_DURATION_TAG);
									}
									if (eventJSONObject.has(CLICKTHROUGH_URL_TAG)) {
										eventJSONObject = eventJSONObject.getJSONObject(CLICKTHROUGH_URL_TAG);
										if (eventJSONObject != null && eventJSONObject.has(CLICKTHROUGH_HREF_TAG)) {
											String clickThrough = eventJSONObject.getString(CLICKTHROUGH_HREF_TAG);
											if (clickThrough != null) {
												AdMetadata adMetadata = new AdMetadata(duration,clickThrough);
												timedMetadata.put(time, adMetadata);
											}
										}
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				String msg = Util.concatenate(TAG, ":Exception in Resource Provider Load");
				PlayListManager.getInstance().setException(playerId, msg, new
						PlaybackAssetAccessException(msg, e));
				if (UVPAPI.getInstance().isDebugMode()) {
					LogManager.getInstance().error(TAG, Util.concatenate("Exception: ",
							e.getMessage()));
				}
			}
		}
		return timedMetadata;
	}

	/**
	 * Copies prefixed custom metadata into trackingData with the prefix stripped, application data
	 * first and session data second, so session values replace application values for the same
	 * key.
	 */
	private void populateTrackingData(Map<String, String> trackingData, ApplicationData mApplicationData, SessionData mSessionData) {
		for (String key : mApplicationData.getCustomMetadata().keySet()) {
			if (key.startsWith(CUSTOM_TRACKING_DATA_PREFIX)) {
				String trackingKey = key.substring(CUSTOM_TRACKING_DATA_PREFIX.length());
				trackingData.put(trackingKey, mApplicationData.getCustomMetadata().get(key));
			}
		}
		for (String key : mSessionData.getCustomMetadata().keySet()) {
			if (key.startsWith(CUSTOM_TRACKING_DATA_PREFIX)) {
				String trackingKey = key.substring(CUSTOM_TRACKING_DATA_PREFIX.length());
				trackingData.put(trackingKey, mSessionData.getCustomMetadata().get(key));
			}
		}
	}

	/**
	 * Works like populateTrackingData but with CUSTOM_ADSERVER_DATA_PREFIX, filling the ad
	 * decision server data.
	 */
	private void populateAdServerData(Map<String, String> adServerData, ApplicationData mApplicationData, SessionData mSessionData) {
		for (String key : mApplicationData.getCustomMetadata().keySet()) {
			if (key.startsWith(CUSTOM_ADSERVER_DATA_PREFIX)) {
				String adServerKey = key.substring(CUSTOM_ADSERVER_DATA_PREFIX.length());
				adServerData.put(adServerKey, mApplicationData.getCustomMetadata().get(key));
			}
		}
		for (String key : mSessionData.getCustomMetadata().keySet()) {
			if (key.startsWith(CUSTOM_ADSERVER_DATA_PREFIX)) {
				String adServerKey = key.substring(CUSTOM_ADSERVER_DATA_PREFIX.length());
				adServerData.put(adServerKey, mSessionData.getCustomMetadata().get(key));
			}
		}
	}

    /**
     *
     * @param playerId - player id
     * @param videoData - video data
     * @throws Exception - Exception
     */
    @Override
    public void loadPlayer(String playerId, VideoData videoData) throws Exception {
		// Delegates to VideoPlayer; used both after a stream loads and when it expires.
		VideoPlayer.startPlayer(playerId, videoData);
    }



	/**
	 * Called to start playback.
	 */
	@Override
	public void start() {
			
	}

	/**
	 * Called to stop playback.
	 */
	@Override
	public void stop() {
		// The stream is destroyed and the done event sent only when a stream exists, so a repeated
		// stop sends no second event; the thread flag is cleared every time.
		if (this.mdStream != null) {
			mdStream.destroy();
			mdStream = null;
			UVPEvent uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_RESOURCE_PROVIDER_DONE);
			Util.sendEventNotification(uvpEvent);
		}
		Util.setThreadActive(playerId, CUSTOM_THREAD_NAME, false);
	}

	// EVENT HANDLER
	/**
	 * onEvent
	 *
	 * @param uvpEvent - uvp event
	 */
	@Override
	public void onEvent(UVPEvent uvpEvent) {
		// Events for other players are ignored. On an ID3 event the player position is queried,
		// and a UVPAPIException is swallowed so event delivery does not fail.
		if (uvpEvent.getPlayerId().equals(playerId)) {
			switch (uvpEvent.getType()) {
				case UVPEvent.EVENT_ID3:
					try {
						UVPAPI.getInstance().getPlayerPosition(playerId);
					} catch (UVPAPIException e) {
						// position unavailable, nothing to do
					}
					break;
				default:
					break;
			}
		}
	}

	// AD SUPPPORT METHODS
	// IS IN AD
	private VideoAd isInAd(long timeStamp, List<VideoAd> videoAdList) {
		// Returns the first unplayed ad in list order whose inclusive start to end range holds the
		// timestamp, or null. For ads spanning 100000–115000 and 115000–135000, a timestamp of
		// 115000 returns the first unless it is played.
		VideoAd adFound = null;
		for (VideoAd videoAd : videoAdList) {
			if (timeStamp >= videoAd.getStartTime() && timeStamp <= videoAd.getEndTime()) {
				if (!videoAd.isPlayed()) {
					adFound = videoAd;
					break;
				}
			}
		}
		return adFound;
	}

	/**
	 * One timed-metadata entry: duration in the same unit as ad break times, -1 when absent, and
	 * the clickthrough href.
	 */
	class AdMetadata {
		private final int duration;
		private final String clickthrough;

		public AdMetadata(int duration, String clickthrough) {
			this.duration = duration;
			this.clickthrough= clickthrough;
		}

		public int getDuration() {
			return duration;
		}

		public String getClickthrough() {
			return clickthrough;
		}
	}

}
