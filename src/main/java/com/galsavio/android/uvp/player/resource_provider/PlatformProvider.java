/*
 * Resolves a video for a player from a SMIL response returned by a platform service. loadContent
 * fills a VideoData from the ResourceConfiguration, then runs loadPlatformContent either on a
 * separate low-priority thread or inline, depending on the start flag. loadPlatformContent reuses
 * the content URI or builds one from a configured template, fetches the response text and hands it
 * to xmlParse. xmlParse copies the first video element's src, guid, title, type and param values
 * into the VideoData, and may copy an ad URL from a ref element into the configuration. The player
 * is then launched, or a failure is recorded in PlayListManager; stop reports completion under the
 * player id saved by loadContent.
 */
package com.galsavio.android.uvp.player.resource_provider;

import com.galsavio.android.uvp.player.config.ConfigManager;
import com.galsavio.android.uvp.player.config.dao.Value;
import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ContentType;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PlatformProvider implements ResourceProviderInterface {

	private final String TAG = PlatformProvider.class.getName();
	/**
	 * Regex form of the ${PID} placeholder, escaped because replaceAll treats its first argument
	 * as a pattern; every occurrence in the template is replaced.
	 */
	private static final String PID_PARAMETER_TAG = "\\$\\{PID\\}";

	private static final String PLATFORM_SEQUENCE_TAG = "seq";
	private static final String PLATFORM_PAR_TAG = "par";
	private static final String PLATFORM_REF_TAG = "ref";
	private static final String PLATFORM_VIDEO_TAG = "video";
	private static final String PLATFORM_VIDEO_GUID_ATTRIBUTE_TAG = "guid";
	private static final String PLATFORM_VIDEO_SRC_ATTRIBUTE_TAG = "src";
	private static final String PLATFORM_VIDEO_TYPE_ATTRIBUTE_TAG = "type";
	private static final String PLATFORM_VIDEO_TITLE_ATTRIBUTE_TAG = "title";

	private static final String PLATFORM_PARAM_TAG = "param";
	private static final String PLATFORM_PARAM_NAME_ATTRIBUTE_TAG = "name";
	private static final String PLATFORM_OTHER_VALUE_ATTRIBUTE_TAG = "value";
	private static final String PLATFORM_TRACKINGDATA_TAG = "trackingData";
	private static final String PLATFORM_TRACKINGDATA_VALUE_ATTRIBUTE_TAG = "value";
	private static final String PLATFORM_CLOSEDCAPTIONURL_TAG = "ClosedCaptionURL";
	private static final String PLATFORM_CLOSEDCAPTIONURL_VALUE_ATTRIBUTE_TAG = "value";
	/**
	 * Fixed language key under which a ClosedCaptionURL param is stored, and under which the
	 * subtitle is read back for debug logging.
	 */
	private final String SUBTITLE_LANGUAGE = "en";
	
	/**
	 * Parameter key under which the value of a trackingData param is stored in the VideoData.
	 */
	public static final String PLATFORM_TRACKINGDATA_ID = "TRKDATA";
	/**
	 * Name of the HttpVideoSettings parameter that holds the URL template containing the ${PID}
	 * placeholder.
	 */
	public static final String PLATFORM_URI_TAG = "platformUri";

	/**
	 * A ref element's tags attribute must start with pre, mid or post (ignoring case) before its
	 * src is taken as the ad URL.
	 */
	private static final String PLATFORM_AD_TAGS_ATTRIBUTE_TAG = "tags";
	private static final String PLATFORM_AD_TAGS_SRC_ATTRIBUTE_TAG = "src";
	private static final String PLATFORM_AD_TAGS_PRE_VALUE = "pre";
	private static final String PLATFORM_AD_TAGS_MID_VALUE = "mid";
	private static final String PLATFORM_AD_TAGS_POST_VALUE = "post";
			
	/**
	 * Substrings matched against the lowercased type attribute in setContentType; mp4 is tested
	 * before the HLS and DASH values.
	 */
	private static final String TYPE_HLS_1 = "x-mpegurl";
	private static final String TYPE_HLS_2 = "m3u8";
	private static final String TYPE_MP4 = "mp4";
	private static final String TYPE_DASH = "dash";

	/**
	 * Set by loadContent and read by loadPlatformContent, possibly on the background thread, to
	 * decide whether to launch the player.
	 */
	private boolean startPlaybackFlag = false;
	/**
	 * Kept so that stop can address its event to the same player.
	 */
	private String playerId;

	public PlatformProvider() {
	}

	/**
	 * Initializes the Resource Provider - Takes the Resource Configuration and
	 * makes a SMIL call to get the video data
	 */
	@Override
	public void loadContent(String playerId, ResourceConfiguration resourceConfiguration, boolean startPlaybackFlag)
			throws Exception {
		this.playerId = playerId;
		final VideoData videoData = resourceConfiguration.getVideoData();

		this.startPlaybackFlag = startPlaybackFlag;
		// Passes the start flag to Util, keyed by this player id.
		Util.setStartPlayer(playerId, startPlaybackFlag);

		// Populate the videoData object with things the resource configuration
		// remembers from the configuration manager and the Initialization
		videoData.setActivity(resourceConfiguration.getActivity());
		videoData.setContentExternalId(resourceConfiguration.getMetadata(ResourceConfiguration.P_ID));
		// When this leaves a non-null URI, loadPlatformContent fetches it directly instead of
		// building a URL from the template.
		videoData.setContentUri(Util.followRedirects(playerId, videoData.getActivity(), resourceConfiguration.getMetadata(ResourceConfiguration.URL)));
		videoData.setSubtitleUri(resourceConfiguration.getMetadata(ResourceConfiguration.SUBTITLE_LANGUAGE), resourceConfiguration.getMetadata(ResourceConfiguration.SUBTITLE_URL));
		videoData.setLive(Util.decodeTrueFalse(resourceConfiguration.getMetadata(ResourceConfiguration.LIVE)));
		videoData.setMetadata(VideoData.METADATA_RESOURCE_PROVIDER, ResourceConfiguration.PLATFORM_PROVIDER);
		Util.propagateCrossContentValues(resourceConfiguration, videoData);

		// When true, the fetch runs on a background thread and loadContent returns at once, so
		// failures reach PlayListManager and not the caller; when false, the fetch runs inline and
		// exceptions propagate to the caller.
		if (startPlaybackFlag) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						loadPlatformContent(playerId, resourceConfiguration, videoData);
					} catch (Exception e) {
						String msg = Util.concatenate(TAG, ":Exception in Resource Provider");
						PlayListManager.getInstance().setException(playerId, msg,
								new PlaybackAssetAccessException(msg, e));
						// Exceptions saved in the PlayListManager
						if (UVPAPI.getInstance().isDebugMode()) {
							LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", e.getMessage()));
						}
					}
				}
			};
			// Runs the fetch at minimum thread priority, registered under this player id.
			PlayListManager.getInstance().newCustomThread(playerId, runnable, Thread.MIN_PRIORITY, false,
					"PlatformProvider.loadContent");
		} else {
			loadPlatformContent(playerId, resourceConfiguration, videoData);
		}
	}

	/**
	 * To Get Video Data from the Platform call
	 * 
	 * @param in SMIL response
	 * @return false if the response could not be parsed
	 */
	private boolean xmlParse(InputStream in, ResourceConfiguration resourceConfiguration, VideoData videoData) {
		// Any exception while building, parsing or reading the document makes this return false,
		// which the caller turns into an invalid-response exception.
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs from the response
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException e) {
				// Parser does not support these features
			}
			DocumentBuilder builder = factory.newDocumentBuilder();

			Document smilDocument = builder.parse(in);

			Element mainTag = null;
			Element refTag = null;
			NodeList videoNodes = null;

			// seq > par > video (multiple videos)
			// seq > video
			// seq> ref
			// Stop at the first seq block that holds a video
			int seqNum;
			// getElementsByTagName returns every seq element in document order, nested ones
			// included.
			NodeList seqNodes = smilDocument.getElementsByTagName(PLATFORM_SEQUENCE_TAG);
			for (seqNum = 0; seqNum < seqNodes.getLength(); seqNum++) {
				Node seqNode = seqNodes.item(seqNum);
				// Only direct children of the seq are inspected; a video nested deeper than one
				// par level is not found.
				videoNodes = seqNode.getChildNodes();
				int i;
				for (i = 0; i < videoNodes.getLength(); i++) {
					Node nChild = videoNodes.item(i);
					if (nChild.getNodeType() == Node.ELEMENT_NODE) {
						String nodeName = nChild.getNodeName();
						switch (nodeName) {
						case PLATFORM_PAR_TAG:
							final NodeList parList = nChild.getChildNodes();
							int m;
							// Text nodes are named "#text" and never match, so no node-type check
							// is needed here; the inner break keeps the first video inside the
							// par.
							for (m = 0; m < parList.getLength(); m++) {
								Node parChild = parList.item(m);
								nodeName = parChild.getNodeName();
								// The mainTag check keeps the first video found when a seq holds
								// several par blocks.
								if (mainTag == null && nodeName.equals(PLATFORM_VIDEO_TAG)) {
									mainTag = (Element) parChild;
									break;
								}
							}
							break;
						case PLATFORM_VIDEO_TAG:
							if (mainTag == null) {
								mainTag = (Element) nChild;
							}
							break;
						case PLATFORM_REF_TAG:
							if (refTag == null) {
								refTag = (Element) nChild;
							}
							break;
						}
					}
					// The scan of this seq continues past a video until a ref is also seen, so a
					// ref placed after the video in the same seq is still picked up.
					if (mainTag != null && refTag != null) {
						break;
					}
				}

				// If you found a main tag for this sequence, step out
				if (mainTag != null) {
					// A ref found in an earlier seq without a video is kept, but no later seq is
					// searched; for example, with a video in seq 1 and a ref only in seq 2, refTag
					// stays null.
					break;
				}
			}

			// If you found a main tag, use that
			// Extract Src
			if (mainTag != null) {
				// Per DOM, getAttribute returns an empty string rather than null when the
				// attribute is absent.
				String srcString = mainTag.getAttribute(PLATFORM_VIDEO_SRC_ATTRIBUTE_TAG);
				if (UVPAPI.getInstance().isDebugMode()) {
					LogManager.getInstance().verbose(this.TAG, Util.concatenate("srcString: ", srcString));
				}
				
				// Now follow redirects if appropriate
				videoData.setContentUri(Util.followRedirects(playerId, videoData.getActivity(), srcString));

				// Extract GUID
				String guid = mainTag.getAttribute(PLATFORM_VIDEO_GUID_ATTRIBUTE_TAG);
				if (UVPAPI.getInstance().isDebugMode()) {
					LogManager.getInstance().verbose(this.TAG, Util.concatenate("guid: ", guid));
				}
				// The guid replaces the external id used to build the request URL, even when the
				// attribute is empty.
				videoData.setContentExternalId(guid);

				// Extract Title
				String title = mainTag.getAttribute(PLATFORM_VIDEO_TITLE_ATTRIBUTE_TAG);
				// Blank or whitespace-only titles leave any existing title in place.
				if (title.trim().length() > 0) {
					videoData.setTitle(title);
				}

				// Extract Type
				String type = mainTag.getAttribute(PLATFORM_VIDEO_TYPE_ATTRIBUTE_TAG);
				// Takes effect only while the content type is still unknown.
				setContentType(type, videoData);

				// Extract Param Tags
				NodeList paramList = mainTag.getChildNodes();
				// Each direct param child is routed by its name; for example, name="trackingData"
				// value="x" is stored under TRKDATA, while name="foo" value="1" is stored under
				// foo.
				for (int childNum = 0; childNum < paramList.getLength(); childNum++) {
					Node paramNode = paramList.item(childNum);
					if (paramNode.getNodeType() == Node.ELEMENT_NODE) {
						if ((paramNode.getNodeName().equals(PLATFORM_PARAM_TAG))) {
							Element paramElement = (Element) paramNode;

							String name = paramElement.getAttribute(PLATFORM_PARAM_NAME_ATTRIBUTE_TAG);
							if (name != null) {
								switch (name) {
								case PLATFORM_CLOSEDCAPTIONURL_TAG:
									String closedCaptionUrl = paramElement.getAttribute(PLATFORM_CLOSEDCAPTIONURL_VALUE_ATTRIBUTE_TAG);
									// Stored under the fixed language key, whatever language was
									// configured in loadContent.
									videoData.setSubtitleUri(SUBTITLE_LANGUAGE, closedCaptionUrl);
									break;
								case PLATFORM_TRACKINGDATA_TAG:
									videoData.setParameter(PLATFORM_TRACKINGDATA_ID,
											paramElement.getAttribute(PLATFORM_TRACKINGDATA_VALUE_ATTRIBUTE_TAG));
									break;
								default:
									videoData.setParameter(name,
											paramElement.getAttribute(PLATFORM_OTHER_VALUE_ATTRIBUTE_TAG));
									break;
								}
							}
						}
					}
				}
			}
			
			// Take the ad URI from the ref tag if none is configured yet
			if (refTag != null) {
				// A configured ad URL takes precedence; the ref element only fills the URL when
				// none is set.
				if (resourceConfiguration.getMetadata(ResourceConfiguration.AD_TAG_URL) == null) {
					String tagString = refTag.getAttribute(PLATFORM_AD_TAGS_ATTRIBUTE_TAG);						
					// Case-insensitive prefix test; "PreRoll" and "midroll" match, while "none"
					// does not.
					if (tagString != null && (tagString.toLowerCase().startsWith(PLATFORM_AD_TAGS_PRE_VALUE)
							|| tagString.toLowerCase().startsWith(PLATFORM_AD_TAGS_MID_VALUE)
							|| tagString.toLowerCase().startsWith(PLATFORM_AD_TAGS_POST_VALUE))) {
	
						// If valid type, extract the AD URI
						String srcString = refTag.getAttribute(PLATFORM_AD_TAGS_SRC_ATTRIBUTE_TAG);
						resourceConfiguration.setMetadata(ResourceConfiguration.AD_TAG_URL, srcString);
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Builds the Platform URL from the configured template and the externalId
	 * unless a content URI is already set, then loads and parses the response
	 * 
	 * @throws Exception
	 */
	private void loadPlatformContent(String playerId, ResourceConfiguration resourceConfiguration, VideoData videoData)
			throws Exception {
		InputStream content = null;
		String urlStr = null;
		try {
			// Construct URL for SMIL
			// If you have a valid contentUri, use it and skip the rest of
			// this block
			if (videoData.getContentUri() == null) {
				// If null - Read from Platform Config
				com.galsavio.android.uvp.player.config.dao.Module httpModule = ConfigManager.getInstance().getModuleByName(playerId,
						"HttpVideoSettings");
				// A missing module, or a parameter that is not a string, leaves urlStr null, and
				// the exception below is thrown.
				if (httpModule != null) {
					Value urlTemplate = httpModule.getParameter(PLATFORM_URI_TAG);
					if (urlTemplate != null && urlTemplate.getType() == Value.VALUE_STRING) {
						urlStr = (String) urlTemplate.getValue();
					}
				}
				if (urlStr == null) {
					throw new Exception("Undefined Platform URI Template");
				}
				// Example: template ".../smil/${PID}" with external id "abc" becomes
				// ".../smil/abc".
				urlStr = urlStr.replaceAll(PID_PARAMETER_TAG, videoData.getContentExternalId());
			} else {
				// The URI from loadContent is requested as-is, and its response must itself be
				// SMIL for parsing to succeed.
				urlStr = videoData.getContentUri();
			}

			// Call the URL
			if (UVPAPI.getInstance().isDebugMode()) {
				LogManager.getInstance().debug(this.TAG, Util.concatenate("Platform call URL: ", urlStr));
			}
			
			String responseText = Util.loadContentFromUrl(playerId, urlStr);
			
			// Get video data
			content = new ByteArrayInputStream(responseText.getBytes());
			boolean valid = xmlParse(content, resourceConfiguration, videoData);
			if (!valid) {
				throw new Exception("Invalid Response from Platform");
			}
			
			// If you have either a contentExternalId or a contentUri then make
			// the player call
			if (videoData.getContentExternalId() != null || videoData.getContentUri() != null) {
				if (UVPAPI.getInstance().isDebugMode()) {
					LogManager.getInstance().debug(this.TAG,
							Util.concatenate("SrcUrl: ", videoData.getContentUri(), 
									",SubtitleUrl: ", videoData.getSubtitleUri(SUBTITLE_LANGUAGE)));
				}
				// Recomputed from the final URI through Util, replacing any type set by
				// setContentType during parsing.
				videoData.setContentType(Util.getContentType(playerId, videoData.getContentUri()));
				videoData.setMetadata(VideoData.METADATA_AD_PODS, 0);

				// Reads the field set in loadContent; with false, the VideoData is filled but no
				// player is started.
				if (startPlaybackFlag) {
					if (videoData.getContentUri() != null) {
						videoData.setMetadata(VideoData.METADATA_PLAYBACK_TYPE, "CONTENT");
						loadPlayer(playerId, videoData);
					} else {
						// An external id without a URI cannot start playback; the failure is
						// recorded in PlayListManager rather than thrown.
						PlayListManager.getInstance().setException(playerId, "Content Unavailable",
								new PlaybackAssetAccessException("Content Unavailable",
										new Exception("Content Unavailable")));
						// Exceptions saved in the PlayListManager
						if (UVPAPI.getInstance().isDebugMode()) {
							LogManager.getInstance().debug(this.TAG, "Exception: Content Unavailable");
						}
					}
				}
			}
			Util.closeInputStream(content);
		} catch (Exception e) {
			if (UVPAPI.getInstance().isDebugMode()) {
				LogManager.getInstance().error(TAG, Util.concatenate("Exception: ", e.getMessage()));
			}
			// Rethrown; on the background path, the runnable in loadContent catches it and records
			// it in PlayListManager.
			throw e;
		}
	}

	/**
	 * Sets the content type from the native type, if not already known
	 * @param type
	 * @param videoData
	 */
	private void setContentType(String type, VideoData videoData) {
		// Examples: "video/mp4" gives OTHER, "application/x-mpegURL" gives HLS,
		// "application/dash+xml" gives DASH, and null or any other value gives OTHER.
		if (videoData.getContentType() == ContentType.TYPE_UNKNOWN) {
			if (type != null) {
				String	lowerCaseType = type.toLowerCase();
				
				if (lowerCaseType.contains(TYPE_MP4)) {
					videoData.setContentType(ContentType.TYPE_OTHER);
				} else if (lowerCaseType.contains(TYPE_HLS_1) || lowerCaseType.contains(TYPE_HLS_2)) {
					videoData.setContentType(ContentType.TYPE_HLS);
				} else if (lowerCaseType.contains(TYPE_DASH)) {
					videoData.setContentType(ContentType.TYPE_DASH);
				} else {
					videoData.setContentType(ContentType.TYPE_OTHER);
				}	
			} else {
				videoData.setContentType(ContentType.TYPE_OTHER);
			}
			
		}
	}
	
	/**
	 * Loads the player activity with the video data
	 * 
	 * @param videoData
	 * @throws Exception
	 */
	@Override
	public void loadPlayer(String playerId, VideoData videoData) throws Exception {
		// Delegates the launch to VideoPlayer with the filled VideoData.
		VideoPlayer.startPlayer(playerId, videoData);
	}

	/**
	 * Does nothing; playback is started through loadPlayer instead.
	 */
	@Override
	public void start() {
	}

	/**
	 * Sends an event notification for this player
	 */
	@Override
	public void stop() {
		// Uses the player id saved by the last loadContent call, which is null if loadContent
		// never ran.
		UVPEvent uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_RESOURCE_PROVIDER_DONE);
		Util.sendEventNotification(uvpEvent);
	}
}
