/*
 * Plays a preroll video ad before a piece of content, then switches to the content when the ad
 * ends. loadContent fills in the VideoData from the ResourceConfiguration and keeps a copy of the
 * content settings in contentVideoData. If an ad tag URL is present, loadAdMap fetches and parses
 * the VMAP, playlist or VAST response on a background thread into the ad list. loadContent then
 * points the VideoData at the chosen ad rendition and starts the player. When the player posts an
 * ad-end event, onEvent tears down the ad player and resumeContent restarts playback from the
 * saved copy, so loadContent must run before any event is handled.
 */
package com.galsavio.android.uvp.player.resource_provider;

import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.UrlSubstition;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.event.dao.EventHandler;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Acts both as the resource provider that starts playback and as an event handler, so the same
 * instance holds the per-player state that the ad-end event later reads.
 */
public class VASTProvider implements ResourceProviderInterface, EventHandler {

	// Class members

	// Class constants
	private static final String TAG = VASTProvider.class.getName();

	/**
	 * Default cap on VAST wrapper redirects; loadAdMap replaces it with an Integer stored in
	 * ObjectStore under "UVP.maxRedirects_" plus the player id, when one is present.
	 */
	private static final int MAX_REDIRECTS = 3;
	/**
	 * Pipe-separated list of MIME types.
	 */
	public static final String MIME_TYPES = "video/quicktime|video/mpeg|video/mp4|video/x-flv|video/3gpp|application/x-mpegURL|application/dash+xml|video/x-matroska|video/webm|video/x-f4v";
	private static final String VMAP_ADBREAK_TAG = "vmap:AdBreak";
	private static final String VMAP_ADBREAK_TIMEOFFSET_ATTRIBUTE_TAG = "timeOffset";
	private static final String VMAP_ADBREAK_ID_ATTRIBUTE_TAG = "breakId";
	/**
	 * The VMAP keywords "start" and "end" in timeOffset are rewritten to the two fixed clock
	 * strings below before being handed to Util.getVastAds.
	 */
	private static final String VMAP_ADBREAK_TIMEOFFSET_START_VALUE = "start";
	private static final String VMAP_ADBREAK_TIMEOFFSET_END_VALUE = "end";
	private static final String VMAP_ADSOURCE_TAG = "vmap:AdSource";
	private static final String VMAP_ADSOURCE_FOLLOWREDIRECTS_ATTRIBUTE_TAG = "followRedirects";
	private static final String VMAP_ADTAGURI_TAG = "vmap:AdTagURI";
	private static final String VMAP_ADTAGURI_TEMPLATETYPE_ATTRIBUTE_TAG = "templateType";
	private static final String VMAP_ADTAGURI_TEMPLATETYPE_VAST_VALUE = "vast";
	private static final String ADBREAK_START_TIME_VALUE = "00:00:00.000";
	/**
	 * Stands for the end of the content when a break's timeOffset is "end".
	 */
	private static final String ADBREAK_END_TIME_VALUE = "99:99:99.999";
	/**
	 * Always true, so loadAdMap accepts only breaks with a preroll id and stops parsing as soon as
	 * one ad has been collected.
	 */
	private static final boolean PREROLL_ONLY = true;
	/**
	 * Element name searched when the response has no vmap:AdBreak element; its child values are
	 * treated as a list of ad tag URIs.
	 */
	private static final String PLAYLIST_AD_TAG = "Ad";

	// Instance members
	private boolean contentPlaying;
	/**
	 * Copy of the content settings taken before videoData is overwritten with the ad URL;
	 * resumeContent plays it after the ad, and null means only an ad is played.
	 */
	private VideoData contentVideoData;
	/**
	 * Set by loadContent; onEvent ignores events for any other player, and stop reports under this
	 * id.
	 */
	private String playerId;

	/**
	 * 
	 * Public constructor for the VASTProvider object. Subscribe to Event
	 * notification
	 * 
	 */
	public VASTProvider() {

		// Only events of these types reach onEvent; it acts on EVENT_AD with sub type
		// EVENT_SUB_END.
		List<Integer> eventTypeList = new ArrayList<Integer>();
		eventTypeList.add(UVPEvent.EVENT_AD);
		eventTypeList.add(UVPEvent.EVENT_DONE);
		EventDistributor.getInstance().subscribe(this, eventTypeList);
	}

	/**
	 * Implementation of load method from the ResourceProviderInferface
	 * 
	 */
	@Override
	public void loadContent(final String playerId,
			final ResourceConfiguration resourceConfiguration, boolean startPlaybackFlag) throws Exception {

		// The VideoData held by the configuration is filled in place, so the caller's object ends
		// up carrying either the content or the ad settings.
		VideoData videoData = resourceConfiguration.getVideoData();
		this.playerId = playerId;
		videoData.setActivity(resourceConfiguration.getActivity());
		// The content URL is resolved through any redirects first, so the content type is detected
		// from the final address.
		videoData.setContentUri(Util.followRedirects(playerId,
				videoData.getActivity(),
				resourceConfiguration.getMetadata(ResourceConfiguration.URL)));
		videoData.setContentType(Util.getContentType(playerId,
				videoData.getContentUri()));
		videoData.setLive(Util.decodeTrueFalse(resourceConfiguration.getMetadata(ResourceConfiguration.LIVE)));
		videoData.setActivity(resourceConfiguration.getActivity());
		videoData.setStartBitrate(resourceConfiguration.getVideoData()
				.getStartBitrate());
		videoData.setMetadata(VideoData.METADATA_RESOURCE_PROVIDER, ResourceConfiguration.VAST_PROVIDER);
		// Propagate any key->value objects
		Util.propagateCrossContentValues(resourceConfiguration, videoData);

		// When a platform id is given, PlatformProvider loads on its own low-priority thread while
		// this method carries on without waiting; failures are reported through
		// PlayListManager.setException instead of being thrown.
		if (resourceConfiguration.getMetadata(ResourceConfiguration.P_ID) != null) {
			videoData.setMetadata(
					VideoData.METADATA_ID_PLATFORM,
					resourceConfiguration.getMetadata(ResourceConfiguration.P_ID));
			// Start a thread to load the data
			Runnable runnable = new Runnable(){
				public void run(){
					try
					{
						PlatformProvider platformProvider = new PlatformProvider();
						platformProvider.loadContent(playerId,
								resourceConfiguration, false);
					}
					catch (Exception e){
						PlayListManager.getInstance().setException(playerId,"Platform Provider Load", new PlaybackAssetAccessException("Platform Provider Load", e));
						if (UVPAPI.getInstance().isDebugMode())
							LogManager.getInstance().error(
									TAG,
									Util.concatenate(
											"Exception: ",
											e.getMessage()));
					}
					catch (Error e){
						// An Error is wrapped in a new Exception built from its message only, so
						// the report carries the message but not the original Error.
						PlayListManager.getInstance().setException(playerId,"Platform Provider Load", new PlaybackAssetAccessException("Platform Provider Load", new Exception(e.getMessage())));
						if (UVPAPI.getInstance().isDebugMode())
							LogManager.getInstance().error(
									TAG,
									Util.concatenate(
											"Exception: ",
											e.getMessage()));
					}
				}
			};
			PlayListManager.getInstance().newCustomThread(playerId,runnable,Thread.MIN_PRIORITY,true,"VASTProvider.loadContent");
			}

		// Starts with zero ad pods; loadAdMap later writes the number of pods it loaded.
		videoData.setMetadata(VideoData.METADATA_AD_PODS,0);

		// With the flag off, only metadata is prepared and nothing is played.
		if (startPlaybackFlag != false)
		{
			boolean skipAd = false;
			boolean prerollOnlyFlag = PREROLL_ONLY;
			// Get the start time, if any
			if (videoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION)!=null){
				// A saved position above zero means playback resumes past the start, so the
				// preroll is skipped; the metadata value must be a Long or the cast throws.
				if (((Long)videoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION)).longValue() > 0) {
					skipAd = true;
				}
				else
				{
					skipAd = false;
				}
			}
			// Start the player
			Util.setStartPlayer(playerId, true);
			if (videoData.getContentUri() != null) {
				// Save the content data for later use if an ad is played back 
				contentPlaying = false;
				// Builds a separate VideoData for the content because the fields of videoData are
				// overwritten with the ad's URL and type below.
				contentVideoData = new VideoData(
						videoData.getResourceId());
				Util.propagateCrossContentValues(videoData,contentVideoData);
				contentVideoData.setMetadata(VideoData.METADATA_PLAYBACK_TYPE, "CONTENT");
				contentVideoData.setAdFlag(false);
				contentVideoData.setContentUri(videoData.getContentUri());
				contentVideoData.setContentType(videoData.getContentType());
				contentVideoData.setDrm(videoData.getDrm());
				contentVideoData.setActivity(videoData.getActivity());
				contentVideoData.setMetadata(VideoData.METADATA_RESOURCE_PROVIDER, ResourceConfiguration.VAST_PROVIDER);

				//Check to see if there is an ad to play before playing content
				if (!skipAd && resourceConfiguration.getMetadata(ResourceConfiguration.AD_TAG_URL) != null) {
					// Load the vmap/ad
					loadAdMap(playerId, resourceConfiguration, videoData, prerollOnlyFlag);

					List<Long>adCuepoints = new ArrayList<Long>();
					for (VideoAd videoAd : videoData.getAdList()){
						if (skipAd && videoAd.getStartTime()==0){
							adCuepoints.add(Long.valueOf(videoAd.getStartTime()));
						}
					}

					// Uses the higher of the start bitrate and any stored playback bitrate; for
					// example a start of 500000 and a stored 1200000 gives 1200000.
					long bitrate = videoData.getStartBitrate();
					if (videoData.getMetadata(VideoData.METADATA_PLAYBACK_BITRATE)!=null){
						if (((Long)videoData.getMetadata(VideoData.METADATA_PLAYBACK_BITRATE)).longValue()>bitrate)
							bitrate = ((Long)videoData.getMetadata(VideoData.METADATA_PLAYBACK_BITRATE)).longValue();
					}

					// Get the ad to play
					String adUrl = null;
					VideoAd listedAd = null;
					// Takes the first ad whose start time is 0, that is the preroll, and picks its
					// rendition for the bitrate.
					for (VideoAd videoAd : videoData.getAdList()){
						if (videoAd.getStartTime() == 0){
							adUrl = getBestBitrate(videoAd.getAdUrls(), bitrate);
							listedAd = videoAd;
							break;
						}
					}
					
					// Marks the shared VideoData as an ad so the player treats this playback as
					// the ad, not the content.
					videoData.setAdFlag(true);
					videoData.setMetadata(VideoData.METADATA_PLAYBACK_TYPE, "AD");
					// Pass the ad data to the Video Ad Player
					videoData.setVideoAd(listedAd);
					videoData.setAdCuePoints(adCuepoints);
					// Do any needed redirect
					videoData.setContentUri(Util.followRedirects(playerId,
							videoData.getActivity(), adUrl));
					videoData.setContentType(Util.getContentType(playerId,
							videoData.getContentUri()));
					videoData.setMetadata(VideoData.METADATA_AD_PODS,0);
					// Content follows this ad, so the ad is not the only item; the branch without
					// content sets this to true.
					videoData.setMetadata(VideoData.METADATA_AD_ONLY, false);

					// Go get it and cue it
					loadPlayer(playerId, videoData);
				} else { // Resume regular player
					// No ad to play, or resuming past the start: plays the saved content copy
					// directly.
					resumeContent();
				}
			}
			// Clear the Video Data
			else {
				// No content URI, so after the ad ends resumeContent finds nothing to play.
				contentVideoData = null;
				if (!skipAd && resourceConfiguration.getMetadata(ResourceConfiguration.AD_TAG_URL) != null) {
					// Load the vmap/ad
					loadAdMap(playerId, resourceConfiguration, videoData,prerollOnlyFlag);

					long bitrate = videoData.getStartBitrate();
					if (videoData.getMetadata(VideoData.METADATA_PLAYBACK_BITRATE)!=null){
						if (((Long)videoData.getMetadata(VideoData.METADATA_PLAYBACK_BITRATE)).longValue()>bitrate)
							bitrate = ((Long)videoData.getMetadata(VideoData.METADATA_PLAYBACK_BITRATE)).longValue();
					}

					// Get the ad to play
					String adUrl = null;
					VideoAd listedAd = null;
					List<Long>adCuepoints = new ArrayList<Long>();
					for (VideoAd videoAd : videoData.getAdList()){
						// Records the start time of every ad up to and including the first
						// preroll; if the list starts with a preroll the cue points are just [0].
						adCuepoints.add(Long.valueOf(videoAd.getStartTime()));  // add the ads up to the preroll
						if (videoAd.getStartTime() == 0){
							adUrl = getBestBitrate(videoAd.getAdUrls(), bitrate);
							listedAd = videoAd;
							break;
						}
					}

					videoData.setAdFlag(true);
					videoData.setMetadata(VideoData.METADATA_PLAYBACK_TYPE, "AD");
					// Pass the ad data to the Video Ad Player
					videoData.setVideoAd(listedAd);
					videoData.setAdCuePoints(adCuepoints);
					// Do any needed redirect
					videoData.setContentUri(Util.followRedirects(playerId,
							videoData.getActivity(), adUrl));
					videoData.setContentType(Util.getContentType(playerId,
							videoData.getContentUri()));
					videoData.setMetadata(VideoData.METADATA_AD_PODS,0);
					videoData.setMetadata(VideoData.METADATA_AD_ONLY, true);

					// Go get it and cue it
					loadPlayer(playerId, videoData);
				}
			}
		}
	}

	/**
	 * Picks the ad URL for the largest rendition key whose value times 1000 is at or below the
	 * bitrate, falling back to the smallest key when none fits. For keys 300, 800 and 1500 and a
	 * bitrate of 1000000, 300000 and 800000 qualify and 1500000 does not, so the 800 URL is
	 * returned; at 100000 none fits and the 300 URL is returned. An empty map gives null.
	 */
	private String getBestBitrate(final Map<Integer,String>adUrlMap, long bitrate){
		String adUrl=null;
		List<Integer> orderedList = new ArrayList<Integer>();
		for (Integer id : adUrlMap.keySet()) {
			orderedList.add(id);
		}
		Collections.sort(orderedList); // The best fit would be last if 2 or more

		// Smallest key first, so a URL is still returned when every rendition is above the
		// bitrate.
		if (orderedList.size() > 0) adUrl = adUrlMap.get(orderedList.get(0)); // Get the min ratio
		for (Integer key : orderedList) {
			// Keys are visited in ascending order, so the last one that fits wins.
			if (key.intValue() * 1000 <= bitrate){
				adUrl = adUrlMap.get(key);
			}
		} 
		return adUrl;
	}
	
	private VideoAd isInAd (long elapsedTime, List<VideoAd> adList){
		VideoAd listedAd = null;
		for (VideoAd videoAd : adList){
			if (elapsedTime >= videoAd.getStartTime() && elapsedTime <= videoAd.getEndTime()){
				if (!videoAd.isPlayed()){
					listedAd = videoAd;
					break;
				}
			}
		}
		return listedAd;
	}

	/**
	 * Fetches the ad response on a background low-priority thread and stores the parsed ads in
	 * videoData through setAdList once done. Three shapes are handled in turn: a VMAP document
	 * with vmap:AdBreak elements, a document with Ad elements listing tag URIs, and otherwise the
	 * ad URL itself treated as one VAST tag. Errors are reported through
	 * PlayListManager.setException and leave the ad list unset.
	 */
	private void loadAdMap(final String playerId,
			final ResourceConfiguration resourceConfiguration,
			final VideoData videoData, final boolean prerollOnlyFlag) {

		videoData.setMetadata(VideoData.METADATA_RESOURCE_PROVIDER, ResourceConfiguration.VAST_PROVIDER);
		// Start a thread to load the data
		Runnable runnable = new Runnable(){
			public void run(){
				try
				{
					// Get the maximim number of redirects
					int numRedirects = MAX_REDIRECTS;
					//Override with passed in data
					if (ObjectStore.getInstance().get("UVP.maxRedirects_"+playerId)!=null)
						numRedirects = ((Integer)ObjectStore.getInstance().get("UVP.maxRedirects_"+playerId)).intValue();

					// Filled in each branch below; stays empty when the configuration has no ad
					// URL.
					List<VideoAd> adList = new ArrayList<VideoAd>();
					String adUrl = resourceConfiguration
							.getMetadata(Integer.valueOf(600));

					if (adUrl != null) {
						// Placeholders in the ad URL are filled from application, session and
						// video data before the request is made.
						adUrl = UrlSubstition.applySubstitutions(adUrl, UVPAPI
								.getInstance().getApplicationData(), UVPAPI
								.getInstance().getSessionData(), videoData);
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						// Do not resolve external entities in the downloaded ad document
						dbf.setExpandEntityReferences(false);
						// Parsers that lack these features throw, and the catch lets parsing go on
						// without them.
						try {
							dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
							dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						} catch (ParserConfigurationException pce) {
							// Parser does not support these features
						}
						DocumentBuilder db = dbf.newDocumentBuilder();

						String adData = Util.loadContentFromUrl(playerId, adUrl);
						InputStream is = null;
						is = new ByteArrayInputStream(adData
								.getBytes());

						Document doc = db.parse(is);
						NodeList nodes = doc
								.getElementsByTagName(VMAP_ADBREAK_TAG);
						if (nodes.getLength() > 0) {
							// Parse the ads
							int adPod = 0;
							int ad = 0;
							// Walks every AdBreak; pod and ad counters run across all breaks so
							// numbering keeps going from one break to the next.
							for (int n = 0; n < nodes.getLength(); n++) {
								Node adBreakNode = nodes.item(n);
								if (adBreakNode.getNodeType() == Node.ELEMENT_NODE) {
									if (adBreakNode.getNodeName().equals(
											VMAP_ADBREAK_TAG)) {
										Element adBreak = (Element) adBreakNode;
										// A break is used only when its breakId is "preroll" in
										// any letter case and prerollOnlyFlag is set; other breaks
										// are passed over.
										if (adBreak
												.getAttribute(
														VMAP_ADBREAK_ID_ATTRIBUTE_TAG)
														.toLowerCase()
														.equals("preroll")
														&& prerollOnlyFlag) {
											String timeOffset = adBreak
													.getAttribute(VMAP_ADBREAK_TIMEOFFSET_ATTRIBUTE_TAG);
											// Other offsets, such as "00:00:15.000", are passed on
											// unchanged.
											if (timeOffset
													.equals(VMAP_ADBREAK_TIMEOFFSET_START_VALUE))
												timeOffset = ADBREAK_START_TIME_VALUE;
											else if (timeOffset
													.equals(VMAP_ADBREAK_TIMEOFFSET_END_VALUE))
												timeOffset = ADBREAK_END_TIME_VALUE;
											NodeList adSources = adBreak
													.getChildNodes();
											// Loop thru the ad sources
											for (int m = 0; m < adSources
													.getLength(); m++) {
												Node adSourceNode = adSources
														.item(m);
												if (adSourceNode.getNodeType() == Node.ELEMENT_NODE) {
													if (adSourceNode
															.getNodeName()
															.equals(VMAP_ADSOURCE_TAG)) {

														Element adSource = (Element) adSourceNode;
														String followRedirects = adSource
																.getAttribute(VMAP_ADSOURCE_FOLLOWREDIRECTS_ATTRIBUTE_TAG);
														// followRedirects becomes null when the attribute
														// decodes as false; that limits the VAST fetch below
														// to one redirect instead of numRedirects.
														if (followRedirects != null){
															if (!Util
																	.decodeTrueFalse(followRedirects))
																followRedirects = null;
														}
														NodeList adSourceTags = adSource
																.getChildNodes();
														// Loop thru the ads
														for (int k = 0; k < adSourceTags
																.getLength(); k++) {
															Node adSourceTagNode = adSourceTags
																	.item(k);
															if (adSourceTagNode
																	.getNodeType() == Node.ELEMENT_NODE) {
																if (adSourceTagNode
																		.getNodeName()
																		.equals(VMAP_ADTAGURI_TAG)) {
																	Element adSourceTag = (Element) adSourceTagNode;
																	String templateType = adSourceTag
																			.getAttribute(VMAP_ADTAGURI_TEMPLATETYPE_ATTRIBUTE_TAG);
																	// Matches any template type starting with "vast" in
																	// any case, for example "VAST3".
																	if (templateType != null
																			&& templateType
																					.toLowerCase()
																					.startsWith(VMAP_ADTAGURI_TEMPLATETYPE_VAST_VALUE)) {
																		NodeList adSourceData = adSourceTag
																				.getChildNodes();
																		// The first child of AdTagURI, usually its text or
																		// CDATA node, holds the tag URI.
																		if (adSourceData
																				.getLength() > 0) {
																			String adTagUri = adSourceData
																					.item(0).getNodeValue();
																			// The current pod index and the break's time offset
																			// go to Util.getVastAds; a null result adds nothing
																			// and does not count as a pod.
																			List<VideoAd> currentList = Util.getVastAds(playerId,adPod,timeOffset,adTagUri,(followRedirects==null?1:numRedirects),prerollOnlyFlag);
																			if (currentList!=null){
																				// ad numbers every collected ad from 1 across all
																				// pods, while adPosition restarts at 1 in each pod;
																				// two ads in pod 0 and one in pod 1 get numbers 1,
																				// 2, 3 and positions 1, 2, 1.
																				int adPosition = 0;
																				for (VideoAd vastad : currentList){
																					ad ++;
																					adPosition ++;
																					vastad.setNumber(ad);
																					vastad.setPodPos(adPosition);
																					adList.add(vastad);																				

																				}
																				adPod++;
																			}

																		}
																	}
																}
															}
															// The same check is repeated at each loop level so
															// one collected preroll ends the ad-tag, ad-source
															// and ad-break loops in turn.
															if (prerollOnlyFlag && adList.size()>0)  // Supports preroll ads only
																break;
														}
													}
												}
												if (prerollOnlyFlag && adList.size()>0)
													break;
											} // Ad Sources
										}
									}
								}
								if (prerollOnlyFlag && adList.size()>0)
									break;
							}
							// Records how many pods returned ads.
							videoData
							.setMetadata(VideoData.METADATA_AD_PODS, Integer
									.valueOf(adPod));
						} else { // Test for playlist
							// To support just ad parsing from an ad server
							nodes = doc
									.getElementsByTagName(PLAYLIST_AD_TAG);
							if (nodes.getLength() > 0) {
								// Parse the ads
								Node playListNode = nodes.item(0);
								if (playListNode.getNodeType() == Node.ELEMENT_NODE) {
									if (playListNode.getNodeName().equals(
											PLAYLIST_AD_TAG)) {
										Element playList = (Element) playListNode;
										int adPod = 0;
										int ad = 0;

										String timeOffset = ADBREAK_START_TIME_VALUE;
										NodeList adTags = playList.getChildNodes();
										for (int m = 0; m < adTags
												.getLength(); m++) {
											Node adTagNode = adTags
													.item(m);
											// Only child nodes whose value starts like a URI are
											// fetched; element children carry no node value of
											// their own.
											if (Util.isValidUriPrefix(adTagNode.getNodeValue())){
												// This branch has no followRedirects attribute, so
												// the full redirect cap is always passed.
												List<VideoAd> currentList = Util.getVastAds(playerId,adPod,timeOffset,adTagNode.getNodeValue(),numRedirects,prerollOnlyFlag);
												ad++;
												if (currentList!=null){
													int adPosition = 0;
													for (VideoAd vastad : currentList){
														ad++;
														adPosition++;
														vastad.setNumber(ad);
														vastad.setPodPos(adPosition);
														adList.add(vastad);
													}
													adPod++;
												}
											}
											if (prerollOnlyFlag && adList.size()>0)  // Supports preroll ads only	
												break;
										}
										videoData
										.setMetadata(VideoData.METADATA_AD_PODS, Integer
												.valueOf(adPod));
									}
								}


							}else { // Support a single vast load
								// To support just ad parsing from an ad server
								String timeOffset = ADBREAK_START_TIME_VALUE;
								int adPod = 0;
								int ad = 0;
								int adPosition= 0;

								List<VideoAd> currentList =Util.getVastAds(playerId,adPod,timeOffset, adUrl,numRedirects,prerollOnlyFlag);
								if (currentList!=null){
									for (VideoAd vastad : currentList){
										ad++;
										adPosition++;
										vastad.setNumber(ad);
										vastad.setPodPos(adPosition);
										adList.add(vastad);																				

									}
									adPod++;
								}										 
								videoData
								.setMetadata(VideoData.METADATA_AD_PODS, Integer
										.valueOf(adPod));								
							}
						}
						Util.closeInputStream(is);
					}
					// Publishes the ads to the shared VideoData; this happens only after the
					// background fetch and parse finish.
					videoData.setAdList(adList);
				} catch (Exception e) {
					String message = Util.concatenate(TAG,
					":Exception in Resource Provider Load");
					PlayListManager.getInstance().setException(playerId,message, new PlaybackAssetAccessException(message, e));
					if (UVPAPI.getInstance().isDebugMode())
						LogManager.getInstance().error(
								TAG,
								Util.concatenate(
										"Exception: ",
										e.getMessage()));
				} catch (Error e) {
					String message = Util.concatenate(TAG,
					":Exception in Resource Provider Load");
					PlayListManager.getInstance().setException(playerId,message, new PlaybackAssetAccessException(message, new Exception(e.getMessage())));
					if (UVPAPI.getInstance().isDebugMode())
						LogManager.getInstance().error(
								TAG,
								Util.concatenate(
										"Exception: ",
										e.getMessage()));
				}

			}
		};
		PlayListManager.getInstance().newCustomThread(playerId,runnable,Thread.MIN_PRIORITY,true,"VASTProvider.loadAdMap");

	}

	/**
	 * Implements the method from the ResourceProviderInterface. Starts the
	 * video player
	 */
	@Override
	public void loadPlayer(String playerId, VideoData videoData)
	throws Exception {
		// Hands playback to VideoPlayer; both the ad and the resumed content are started this way.
		VideoPlayer.startPlayer(playerId, videoData);
	}

	/**
	 * Implements the method from the ResourceProviderInterface Start Playback
	 */
	@Override
	public void start() {
		//A placeholder for pre-roll start 
	}

	/**
	 * Implements the method from the ResourceProviderInterface. Sends a stop
	 * event notification
	 */
	@Override
	public void stop() {
		// Uses the player id saved by loadContent; it is null if loadContent never ran.
		UVPEvent postEvent = new UVPEvent(playerId, UVPEvent.EVENT_RESOURCE_PROVIDER_DONE);
		Util.sendEventNotification(postEvent);

	}

	/**
	 * Special method for resuming content playback
	 */
	private void resumeContent(){
		if (contentVideoData != null) {

			try {
				// Set before starting content so any later ad-end event for this player does not
				// restart the content.
				contentPlaying = true;

				// Start content back up
				loadPlayer(playerId, contentVideoData);

			} catch (Exception e) {
			}
		}
	}


	/**
	 * This class implements the EventHandler interface callback method.
	 * <p>
	 * The dispatcher calls this method to notify the handler of an event The following events are
	 * supported: (Event type) <br/>&nbsp;&nbsp;&nbsp;&nbsp;(Event Sub Type) (Event Description)
	 * <ul>
	 * <li>Event.AD_PLAYER Event.AD_COMPLETE While playing ad <br>
	 * Start the content</br>
	 * </ul>
	 * 
	 * @param event
	 *            The instance of the UVPEvent object that initiated this notification
	 * @see com.galsavio.android.uvp.player.event.dao.EventHandler
	 * @see com.galsavio.android.uvp.player.dao.UVPEvent
	 */
	@Override
	public void onEvent(UVPEvent event) {

		// All subscribed events arrive here, so events from other player ids are ignored.
		if (event.getPlayerId().equals(playerId)) {

			// Forward
			switch (event.getType()) {
			case UVPEvent.EVENT_AD:
				switch (event.getSubType()) {
				case UVPEvent.EVENT_SUB_END:
					// Reacts only to the first ad end while content is not yet playing; afterwards
					// contentPlaying is true and further ad-end events do nothing.
					if (!contentPlaying) {
						//Remove the player
						try{
							// Stops and destroys the ad player only if it is still playing, so the
							// content gets a fresh player.
							if (UVPAPI.getInstance().isPlaying(playerId)){
								UVPAPI.getInstance().stop(playerId,false);
								UVPAPI.getInstance().destroy(playerId);
							}
						} catch (Exception e) {
							String message = Util.concatenate(TAG,
							":Exception in Resource Provider Stop Ad");
							PlayListManager.getInstance().setException(playerId,message, new PlaybackAssetAccessException(message, e));
							if (UVPAPI.getInstance().isDebugMode())
								LogManager.getInstance().error(
										TAG,
										Util.concatenate(
												"Exception: ",
												e.getMessage()));
						}
						// Runs even when tearing down the ad player failed, since that failure is
						// only reported.
						resumeContent();
					}
					break;
				}
			}	
		}
	}


}
