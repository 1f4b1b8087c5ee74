package com.galsavio.android.uvp.player.core.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.galsavio.android.uvp.player.app.base.UVPActivity;
import com.galsavio.android.uvp.player.config.ConfigManager;
import com.galsavio.android.uvp.player.config.dao.Value;
import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.ContentType;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoAdTracking;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.dao.VideoThumbnail;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.Subtitle;
import com.google.android.exoplayer.text.ttml.TtmlParser;
import com.google.android.exoplayer.text.webvtt.WebvttParser;
import com.google.android.exoplayer.text.webvtt.WebvttSubtitle;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Util {
	private final static String ID3_INCLUDE_ALL_VALUE = "*";

	private static final String CHARSET_ENCODING = "UTF-8";
	private final static String ID3_ID = "androidID3tags";
	private final static String START_BITRATE_ID = "androidStartingBitrates";
	private final static String CURRENT_BITRATE_ID = "androidCurrentBitrates";
	private final static String MAX_BITRATE_ID = "androidMaximumBitrates";
	private static final String YES_VALUE_PREFIX = "y";
	private static final String NO_VALUE_PREFIX = "n";
	private static final String TRUE_VALUE_PREFIX = "t";
	private static final String FALSE_VALUE_PREFIX = "f";
    private static final String MUTE_VOLUME_LEVEL = "0";

	private static final String LOCAL_FILE_PREFIX = "file://";
	private static final String SYNCBACK_TAG = "syncbak.com";
	private static final String PLATFORM_TAG = "theplatform.com";
	private static final String DOUBLECLICK_TAG = "doubleclick.net";

	private static final String M3U8_TAG = "#extinf";
	
	private static final String MD5_TAG = "MD5";
	private static final String MD5_STRING_FORMAT = "%032X";
	public static final String CRLF = "\r\n";
	private static final String USER_AGENT_PLAYER = "UVPPlayer";
	private static final String VAST_WRAPPER_NODE_TAG = "Wrapper";
	private static final String VAST_WRAPPER_URL_NODE_TAG = "VASTAdTagURI";
	private static final String VAST_AD_NODE_TAG = "Ad";
	private static final String VAST_AD_ID_ATTRIBUTE_TAG = "id";
	private static final String VAST_INLINE_NODE_TAG = "InLine";
	private static final String VAST_CREATIVES_NODE_TAG = "Creatives";
	private static final String VAST_CREATIVE_NODE_TAG = "Creative";
	private static final String VAST_LINEAR_NODE_TAG = "Linear";
	private static final String VAST_DURATION_NODE_TAG = "Duration";
	private static final String VAST_MEDIAFILES_NODE_TAG = "MediaFiles";
	private static final String VAST_MEDIAFILE_NODE_TAG = "MediaFile";
	private static final String VAST_MEDIAFILE_ID_ATTRIBUTE_TAG = "id";
	private static final String VAST_MEDIAFILE_TYPE_ATTRIBUTE_TAG = "type";
	private static final String VAST_MEDIAFILE_BITRATE_ATTRIBUTE_TAG = "bitrate";
	private static final String VAST_TRACKINGEVENTS_NODE_TAG = "TrackingEvents";
	private static final String VAST_TRACKINGEVENT_NODE_TAG = "Tracking";
	private static final String VAST_TRACKINGEVENT_TYPE_ATTRIBUTE_TAG = "event";
	private static final String VAST_TITLE_NODE_TAG = "AdTitle";
	private static final String VAST_CLICKTHROUGH_NODE_TAG = "ClickThrough";
	private static final String VAST_VIDEOCLICK_NODE_TAG = "VideoClicks";
	private static final String VAST_TRACKING_START_TAG = "start";
	private static final String VAST_TRACKING_FIRSTQUARTILE_TAG = "firstQuartile";
	private static final String VAST_TRACKING_SECONDQUARTILE_TAG = "midpoint";
	private static final String VAST_TRACKING_THIRDQUARTILE_TAG = "thirdQuartile";
	private static final String VAST_TRACKING_END_TAG = "complete";
	private static final String VAST_IMPRESSION_NODE_TAG = "Impression";
	private static final String KILO_ID = "K";
	private static final String MEGA_ID = "M";

	public static final String M4V_FILE_EXTENSION = ".m4v";
	public static final String HLS_FILE_EXTENSION = ".m3u8";
	public static final String MPG_FILE_EXTENSION = ".mpg";
	public static final String MP4_FILE_EXTENSION = ".mp4";
	public static final String GPP_FILE_EXTENSION = ".3gpp";
	public static final String GPP2_FILE_EXTENSION = ".3gp";
	public static final String MKV_FILE_EXTENSION = ".mkv";
	public static final String WEBM_FILE_EXTENSION = ".webm";
	public static final String MP3_FILE_EXTENSION = ".mp3";
	public static final String F4V_FILE_EXTENSION = ".f4v";
	public static final String FLV_FILE_EXTENSION = ".flv";
	public static final String MOV_FILE_EXTENSION = ".mov";
	public static final String DASH_FILE_EXTENSION = ".mpd";
	private static final String JAVA_CLASS_FILE_EXTENSION = ".class";

	private static final String AD_MEDIA_URL_ID = "AD";
	private static final String AD_ID = "ID";
	private static final String DURATION_ID = "DUR";
	private static final String IMPRESSION_ID = "IMP";
	private static final String TITLE_ID = "TTL";
	private static final String CLICK_ID = "CLK";
	private static final String TRACK_ID = "TRK";

	private static long sequenceId = 0;

	public static final String HTTP_GET_METHOD = "GET";
	public static final String HTTP_POST_METHOD = "POST";
	public static final int HTTP_TIMEOUT = 60 * 1000;

	public static final int THREAD_PRIORITY_HIGH = Thread.MAX_PRIORITY;
	public static final int THREAD_PRIORITY_LOW = Thread.MIN_PRIORITY;
	private static final String MAX_TIMESTAMP = "99:99:99";
	private static final String TIME_FORMAT_DELIMITER = ":";
	private static final String TIME_FORMAT_MSEC_DELIMITER = ".";
	private static final String DASH_CONTENT_IDENTIFIER = "<mpd";
	private static final String HLS_CONTENT_IDENTIFIER = "#m3u8";
	private static final String[] URL_PREFIX =  { "http://","https://" };
	private static final List<String> id3Filters = new ArrayList<String>();
	
	private static int threadCount = 0;

	private static final String TAG = Util.class.getName();

	/**
	 * Add Filters for which ID3 Tag Events are to be published.
	 * @param filters for which to publish ID3 Tag Events. Use wildcard "*" to add all ID3 Tags contained in content.
	 * 
	 */
	public static void addID3Filter(String... filters) {
		if (filters != null)
		{
			for (String filter : filters)
			{
				// Filters are stored lower-cased so generateID3Event can match case-insensitively;
				// a null element throws NullPointerException.
				filter = filter.toLowerCase();
				if (!id3Filters.contains(filter))
				{
					id3Filters.add(filter);
				}
			}
		}
	}

	/**
	 * Queries list of ID3 Tag Filters to determine whether to publish ID3 Event for ID3 Tag.
	 * @param id3 identifier of ID3 tag
	 * @return true if ID3 Event should be generated, false otherwise
	 */
	public static boolean generateID3Event(String id3)
	{
		if (id3 != null)
		{
			id3 = id3.toLowerCase();
			for (String filter : id3Filters)
			{
				// Matching is by substring, so a filter of "tx" matches any identifier containing
				// it, and "*" matches all.
				if (filter.equals(ID3_INCLUDE_ALL_VALUE) || id3.contains(filter))
				{
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Returns an empty String for strings that are null.
	 * @param str string to check for null
	 * @return an empty string if argument is null, otherwise original String
	 */
	public static String emptyIfNull(String str) 
	{
		return str == null ? "" : str;
	}

	/**
	 * Returns time in standard format hh:mm:ss
	 * @param time time value to translate
	 * @param miliSecFlag true if time is given in milliseconds, false if given in seconds
	 * @return String representation of time
	 */
	public static String getTimeFormat(long time, boolean miliSecFlag)
	{
		StringBuilder builder;
		// Post-roll start times (within 1000 of Long.MAX_VALUE ms) render as "99:99:99", which
		// getTimeValue maps back to Long.MAX_VALUE.
		if (isPostRollAd((miliSecFlag ? time : time * 1000)))
		{
			return MAX_TIMESTAMP;
		}
		int secs, hr, min;
		long seconds = miliSecFlag ? time / 1000 : time;
		// Hours are not wrapped at 24, so 90000 seconds gives "25:00:00"; values of 100 hours or
		// more print three digits.
		hr = (int) ((seconds / 3600));
		min = (int) ((seconds / 60) % 60);
		secs = (int) (seconds % 60);

		builder = new StringBuilder();
		if (hr < 10)
		{
			builder.append(concatenate("0", hr));
		} else {
			builder.append(String.valueOf(hr));
		}
		builder.append(TIME_FORMAT_DELIMITER);
		if (min < 10)
		{
			builder.append(concatenate("0", min));
		} else {
			builder.append(String.valueOf(min));
		}
		builder.append(TIME_FORMAT_DELIMITER);
		if (secs < 10)
		{
			builder.append(concatenate("0", secs));
		} else {
			builder.append(String.valueOf(secs));
		}

		return builder.toString();
	}

	/**
	 * Returns time in milliseconds from parsing of standard format as String hh:mm:ss[.sss]
	 * @param timeFormatStr representing time to convert in hh:mm:ss format
	 * @return time in milliseconds, Long.MAX_VALUE for the maximum timestamp
	 */
	public static long getTimeValue(String timeFormatStr)
	{
		long timeVal = 0;
		// The sentinel must be checked before splitting, because "99:99:99" would otherwise parse
		// to a large but finite value and lose the post-roll meaning.
		if (timeFormatStr.startsWith(MAX_TIMESTAMP))
		{
			return Long.MAX_VALUE;
		}
		String[] timeVals = timeFormatStr.split(TIME_FORMAT_DELIMITER);
		int hr = Integer.parseInt(timeVals[0]);
		int min = Integer.parseInt(timeVals[1]);
		int sec = 0;
		int milisec = 0;
		// indexOf > 0 requires at least one seconds digit before the dot; a leading dot falls
		// through to parseInt of the whole field and throws NumberFormatException.
		if (timeVals[2].indexOf(TIME_FORMAT_MSEC_DELIMITER) > 0){
			sec = Integer.parseInt(timeVals[2].substring(0, timeVals[2].indexOf(TIME_FORMAT_MSEC_DELIMITER)));
			milisec = Integer.parseInt(timeVals[2].substring(timeVals[2].indexOf(TIME_FORMAT_MSEC_DELIMITER) + 1));
		} else {
			sec = Integer.parseInt(timeVals[2]);
		}
		// Example: "01:02:03.5" gives (3600+120+3)*1000+5 = 3723005; the fraction digits are added
		// as raw milliseconds, so ".5" adds 5, not 500.
		timeVal = (hr * 60 * 60 + min * 60 + sec) * 1000 + milisec;
		return timeVal;
	}

	private static boolean isSubtitlesEqual(List<Cue> subtitles1, List<Cue> subtitles2)
	{
		boolean equal = false;
		if (subtitles1.size() != subtitles2.size())
		{
			return equal;
		}
		for (int i = 0; i < subtitles1.size(); i++)
		{
			Cue cue1 = subtitles1.get(i);
			Cue cue2 = subtitles2.get(i);
			if (cue1 != null && cue2 != null)
			{
				// A null cue on either side is treated as equal at that index; only non-null pairs
				// are compared by text.
				if (cue1.text.length() != cue2.text.length() || !cue1.text.toString().equals(cue2.text.toString()))
				{
					return equal;
				}
			}
		}
		return true;
	}

	public static List<Cue> getSubtitleCues(VideoData videoData, long currentPosition)
	{
		if (videoData.getSubtitleSelected() != null)
		{
			Iterator<Subtitle> iter = videoData.getSubtitle(videoData.getSubtitleSelected()).iterator();
			while (iter.hasNext())
			{
				Subtitle subs = iter.next();
				// currentPosition is in milliseconds and the Subtitle API takes microseconds,
				// hence the factor of 1000.
				List<Cue> cues = subs.getCues(currentPosition * 1000);
				if (cues != null && cues.size() > 0)
				{
					// 903 holds the cues shown last
					List<Cue> lastCues = (List<Cue>) (videoData.getMetadata(VideoData.METADATA_SUBTITLE_CUES) instanceof List ? videoData.getMetadata(VideoData.METADATA_SUBTITLE_CUES) : null);
					if (lastCues != null)
					{
						if (Util.isSubtitlesEqual(cues, lastCues))
						{
							return null;
						}	
					}

					videoData.setMetadata(VideoData.METADATA_SUBTITLE_CUES, cues);
					return cues;
				}
			}
		}
		return null;
	}

	public static void getSubtitles(final String playerId, final VideoData videoData) {


		retrieveAndParseSubtitles(playerId, videoData);

	}

	/**
	 * Retrieve supported subtitle format from subtitle URL and parse queued subtitle for display.
	 * @param playerId player identifier to retrieve subtitle for
	 * @param videoData VideoData object
	 */
	private static void retrieveAndParseSubtitles(final String playerId, final VideoData videoData) {

		final Runnable runnable = new Runnable() {

			@Override
			public void run() {


				if (videoData.getSubtitleUri(videoData.getSubtitleSelected()) != null)
				{
					boolean successFlag = false;
					// Cleared before loading so a failed load leaves no stale cues from an earlier
					// selection.
					videoData.clearSubtitle(videoData.getSubtitleSelected());
					try {
						String response = loadContentFromUrl(playerId, videoData.getSubtitleUri(videoData.getSubtitleSelected()));
						if (response != null)
						{
							byte subtitleData [] = response.getBytes();
							// Formats are tried in order TTML, WebVTT, then an HLS playlist of
							// WebVTT segments; each attempt counts as success only if it yields at
							// least one event time.
							try {
								TtmlParser parser = new TtmlParser();
								Subtitle subs = parser.parse(subtitleData, 0, subtitleData.length);
								if (subs.getEventTimeCount() > 0)
								{
									videoData.setSubtitle(videoData.getSubtitleSelected(), subs);
									successFlag = true;
								}
							} catch (Exception e) {
								successFlag = false;
							} catch (Error e) {
								successFlag = false;
							}
							if (!successFlag)
							{
								try {
									WebvttParser parser = new WebvttParser();
									WebvttSubtitle subs = parser.parse(subtitleData, 0, subtitleData.length);
									if (subs.getEventTimeCount() > 0)
									{
										videoData.setSubtitle(videoData.getSubtitleSelected(), subs);
										successFlag = true;
									}
								} catch (Exception e) {
									successFlag = false;
								} catch (Error e) {
									successFlag = false;
								}
							}
							if (!successFlag)
							{
								try {
									int eventTimeCount = 0;
									// Every segment with events is added to the same selection, so
									// several bitrate variants of one playlist all accumulate.
									List<WebvttSubtitle> subs = parseHlsWebVtt(playerId, videoData, response);
									for (WebvttSubtitle sub : subs)
									{
										if (sub.getEventTimeCount() > 0)
										{
											videoData.setSubtitle(videoData.getSubtitleSelected(), sub);
											eventTimeCount += sub.getEventTimeCount();
										}
									}
									if (eventTimeCount > 0)
									{
										successFlag = true;										
									} else {
										successFlag = false;
									}	
								} catch (Exception e) {
									successFlag = false;
								} catch (Error e) {
									successFlag = false;
								}

							}
							if (successFlag)
							{
								UVPEvent uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_SUBTITLE, UVPEvent.EVENT_SUB_READY);
								Util.sendEventNotification(uvpEvent);
							} else {
								String msg = concatenate(TAG, ":Subtitle Format NOT recognized");
								PlayListManager.getInstance().setWarning(playerId, msg, new PlaybackAssetAccessException(msg, new Exception("Subtitle Format NOT recognized")));
								UVPEvent uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_SUBTITLE, UVPEvent.EVENT_SUB_ERROR);
								Util.sendEventNotification(uvpEvent);
								if (UVPAPI.getInstance().isDebugMode())
								{
									LogManager.getInstance().error(TAG, "Subtitle Format NOT recognized");
								}
							}
						} 

					} catch (Exception c) {
						String msg = concatenate(TAG, ":Subtitle Parsing Exception");
						PlayListManager.getInstance().setWarning(playerId, msg, new PlaybackAssetAccessException(msg, c));
						UVPEvent uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_SUBTITLE, UVPEvent.EVENT_SUB_ERROR);
						Util.sendEventNotification(uvpEvent);
						if (UVPAPI.getInstance().isDebugMode())
						{
							LogManager.getInstance().warn(TAG, 
								concatenate("Subtitle Parsing Exception: ", c.getMessage()));
						}
					} catch (Error c) {
						String msg = concatenate(TAG, ":Subtitle Parsing Exception");
						PlayListManager.getInstance().setWarning(playerId, msg, new PlaybackAssetAccessException(msg, new Exception(c.getMessage())));
						UVPEvent uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_SUBTITLE, UVPEvent.EVENT_SUB_ERROR);
						Util.sendEventNotification(uvpEvent);
						if (UVPAPI.getInstance().isDebugMode())
						{
							LogManager.getInstance().warn(TAG, 
								concatenate("Subtitle Parsing Exception: ", c.getMessage()));
						}
					}

				} 
			}
		};

		// Parsing runs on a separate low-priority thread; results arrive only through the event
		// sent at the end, never as a return value.
		PlayListManager.getInstance().newCustomThread(playerId, runnable, Util.THREAD_PRIORITY_LOW, false, "Util.retrieveAndParseSubtitles");
	}

	/**
	 * Return flag indicating whether string value has a valid URL prefix
	 * @param urlStr value to use when testing
	 * @return flag indicating whether string value has a valid URL prefix
	 */
	public static boolean isValidUriPrefix(String urlStr)
	{
		if (urlStr != null)
		{
			for (String prefix : URL_PREFIX)
			{
				if (urlStr.toLowerCase().startsWith(prefix.toLowerCase()))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Return flag indicating whether string value has a local content value
	 * @param urlStr value to use when testing
	 * @return flag indicating whether string value has a local content value
	 */
	public static boolean isLocalAsset(String urlStr) {
		return urlStr != null && !isValidUriPrefix(urlStr) && urlStr.toLowerCase().startsWith(LOCAL_FILE_PREFIX);
	}

	/**
	 * Return complete URL by merging base and offset if necessary
	 * @param baseUrl main URL to use
	 * @param offsetUrl base URL offset to merge in
	 * @return complete URL
	 */
	public static String getFullUri(String baseUrl, String offsetUrl)
	{
		if (!isValidUriPrefix(offsetUrl))
		{
			if (isValidUriPrefix(baseUrl))
			{
				StringBuilder builder = new StringBuilder(baseUrl.substring(0, baseUrl.lastIndexOf("/")));
				builder.append(concatenate("/", offsetUrl));
				offsetUrl = builder.toString();
			} else {
				// Returns null when neither argument is an absolute http(s) URL, so callers must
				// handle a null result.
				offsetUrl = null;
			}
		}
		return offsetUrl;
	}

	/**
	 * Returns list of HLS based Webvtt subtitles used for adaptive streaming. Each item in list represents different Bitrate available for adaptive streaming.
	 * @param playerId player identifier to retrieve subtitle for
	 * @param videoData VideoData object
	 * @param response HLS adaptive package to parse and retrieve Webvtt subtitles for
	 * @return list of WebvttSubtitle objects 
	 * @throws Exception exception if error occurs parsing HLS plain text into WebvttSubtitle objects
	 */
	private static List<WebvttSubtitle> parseHlsWebVtt(String playerId, VideoData videoData, String response) throws Exception
	{
		List<WebvttSubtitle> subs = new ArrayList<WebvttSubtitle>();
		String lines [] = response.split(CRLF);
		boolean queueFlag = false;
		List<String> urls = new ArrayList<String>();
		for (String line : lines)
		{
			try {
				if (line != null)
				{
					line = line.trim();
					// The line after each #EXTINF tag is taken as the segment URI; relative URIs
					// are resolved against the playlist URL.
					if (line.toLowerCase().startsWith(M3U8_TAG)) {
						queueFlag = true;
					} else if (queueFlag) {
						String url = getFullUri(videoData.getSubtitleUri(videoData.getSubtitleSelected()), line);
						urls.add(url);
						queueFlag = false;
					}
				}
			} catch (Exception e)
			{
				break;
			} catch (Error e) {
				break;
			}
		}

		for (String url : urls)
		{
			try {

				WebvttParser parser = new WebvttParser();
				// One segment failing only logs a warning; the other segments are still loaded.
				byte subtitleData [] = Util.loadContentFromUrl(playerId, url).getBytes();
				WebvttSubtitle sub = parser.parse(subtitleData, 0, subtitleData.length);
				if (sub.getEventTimeCount() > 0)
				{
					subs.add(sub);
				}
			} catch (Exception e) {
				String msg = concatenate(TAG, ":Exception in Loading Subtitles");
				PlayListManager.getInstance().setWarning(playerId, msg, new PlaybackAssetAccessException(msg, e));
				if (UVPAPI.getInstance().isDebugMode())
				{
					LogManager.getInstance().error(TAG, 
						concatenate("Exception: ", e.getMessage()));
				}
			} catch (Error e) {
				String msg = concatenate(TAG, ":Exception in Loading Subtitles");
				PlayListManager.getInstance().setWarning(playerId, msg, new PlaybackAssetAccessException(msg, new Exception(e.getMessage())));
				if (UVPAPI.getInstance().isDebugMode())
				{
					LogManager.getInstance().error(TAG, 
						concatenate("Exception: ", e.getMessage()));
				}
			}
		}

		return subs;
	}

	/**
	 * Loads class from class name and returns class object.
	 * @param className value of class name with or without .class extension
	 * @return class object for class name
	 * @throws Exception on error loading class
	 */
	public static Class loadClass(String className) throws Exception
	{
		if (className == null)
		{
			return null;
		}
		if (className.endsWith(JAVA_CLASS_FILE_EXTENSION))
		{
			// Strips only the trailing ".class" so "a.b.C.class" loads "a.b.C".
			className = className.substring(0, className.lastIndexOf("."));
		}
		return Util.class.getClassLoader().loadClass(className);
	}

	public static TrackFormat mapTrackFormat(MediaFormat mediaFormat)
	{
		TrackFormat format = new TrackFormat();
		format.setAdaptive(mediaFormat.adaptive);
		format.setMimeType(mediaFormat.mimeType);
		format.setHeight(mediaFormat.height);
		format.setWidth(mediaFormat.width);
		format.setSampleRate(mediaFormat.sampleRate);
		format.setChannels(mediaFormat.channelCount);
		format.setLanguage(mediaFormat.language);
		format.setBitrate(mediaFormat.bitrate);
		format.setTrackId(mediaFormat.trackId);
		format.setStereoMode(mediaFormat.stereoMode);
		return format;		
	}

	/**
	 * Returns provider identifier for content source information for configuration information referenced.
	 * @param configuration configuration file information for video content source
	 * @return provider identifier for content source
	 */
	public static int getProvider(ResourceConfiguration configuration)
	{
		// Checks run in a fixed order, so key 101 wins over 100 and 102; the URL host tests apply
		// only when none of those keys is set.
		if (configuration.getMetadata(ResourceConfiguration.MPX_ID) != null)
		{
			return 3;
		} else if (configuration.getMetadata(ResourceConfiguration.P_ID) != null) {
			return 2;
		} else if (configuration.getMetadata(ResourceConfiguration.DAI_ID) != null)
		{
			return 6;
		} else {

			String url = configuration.getMetadata(ResourceConfiguration.URL);
			if (url != null)
			{
				// indexOf > 0 means a URL that begins with the host text is not matched.
				if (url.indexOf(SYNCBACK_TAG) > 0)
				{
					return 4;
				} else if (url.indexOf(PLATFORM_TAG) > 0)
				{
					return 2;
				} else if (url.indexOf(DOUBLECLICK_TAG) > 0)
				{
					return 5;
				} else if (configuration.getMetadata(ResourceConfiguration.AD_TAG_URL) != null)
				{
					return 5;			
				} else {
					return 1;	
				}
			} else {
				return 0;
			}

		}
	}

	/**
	 * Returns content type for content source information for URL referenced.
	 * @param url content source to determine content type for
	 * @return int representing content type: 0 DASH, 1 HLS, 2 other, -1 unknown
	 */
	public static int getContentType(String playerId, String url)
	{
		int contentType = -1;
		// Null or blank URLs return -1 without any lookup or request.
		if (url == null || url.trim().length() == 0)
		{
			return contentType;
		}

		try {
			//Determine content type based on file extension.
			ContentType contentTypeObj = (ContentType)ObjectStore.getInstance().get("UVP.contentTypeMap");
			switch (contentTypeObj.getType(url)) 
			{
			case ContentType.TYPE_DASH:
				contentType = ContentType.TYPE_DASH;
				break;
			case ContentType.TYPE_HLS:
				contentType = ContentType.TYPE_HLS;
				break;
			case ContentType.TYPE_OTHER:
				contentType = ContentType.TYPE_OTHER;
				break;

			default:
				//Determine content type by retrieving content
				InputStream htmlStream = null;
				try {
					htmlStream = getHttpInputStream(playerId, url);

					BufferedReader reader = new BufferedReader(new InputStreamReader(htmlStream));
					String line;
					while ((line = reader.readLine()) != null)
					{
						line = line.trim();
						if (line.length() != 0){
							// Sniffing stops at the first non-blank line that begins outside
							// printable ASCII, so binary content yields -1 without reading the
							// whole stream.
							if (line.charAt(0) >= ' ' && line.charAt(0) <= '~'){
								if (line.toLowerCase().startsWith(HLS_CONTENT_IDENTIFIER)){
									contentType = ContentType.TYPE_HLS;
									break;
								} else if (line.toLowerCase().startsWith(DASH_CONTENT_IDENTIFIER)){
									contentType = ContentType.TYPE_DASH;
									break;
								}
							} else {
								break;
							}
						}

					}	
				} catch (Exception c) {
				} finally {
					closeInputStream(htmlStream);
				}

				break;
			}
		} catch (Exception c) {
		} catch (Error e) {
		}

		return contentType;
	}



	/**
	 * Creates application data cache referenced by main hashtable
	 * @param configuration configuration file information for video content source
	 */
	public static void createApplicationData(ResourceConfiguration configuration) 
	{
		ApplicationData appData = null;
		// The store entry is created once and later calls reuse and update it.
		if (ObjectStore.getInstance().get("UVP.applicationData") == null)
		{
			appData = new ApplicationData();
			ObjectStore.getInstance().put("UVP.applicationData", appData);
		} else {
			appData = (ApplicationData)ObjectStore.getInstance().get("UVP.applicationData");
		}
		if (configuration != null)
		{
			appData.setMetadata(ApplicationData.PARTNER, configuration.getMetadata(ResourceConfiguration.PARTNER));
			appData.setMetadata(ApplicationData.PPID, configuration.getMetadata(ResourceConfiguration.PPID));
			appData.setMetadata(ApplicationData.CUSTOM_PARAMS, configuration.getMetadata(ResourceConfiguration.CUSTOM_PARAMS));
		}
	}

	/**
	 * Creates session data cache referenced by main hashtable
	 * @param configuration configuration file information for video content source
	 */
	public static void createSessionData(ResourceConfiguration configuration) 
	{
		SessionData sessionData = null;
		if (ObjectStore.getInstance().get("UVP.sessionData") == null)
		{
			sessionData = new SessionData();
			ObjectStore.getInstance().put("UVP.sessionData", sessionData);
		} else {
			sessionData = (SessionData)ObjectStore.getInstance().get("UVP.sessionData");
		}
		if (configuration != null)
		{
			sessionData.setMetadata(SessionData.USER_ID, configuration.getMetadata(ResourceConfiguration.USER_ID));
			sessionData.setMetadata(SessionData.SUBSCRIPTION_LEVEL, configuration.getMetadata(ResourceConfiguration.SUBSCRIPTION_LEVEL));
			sessionData.setMetadata(SessionData.SUBSCRIPTION_STATUS, configuration.getMetadata(ResourceConfiguration.SUBSCRIPTION_STATUS));
			sessionData.setMetadata(SessionData.NETWORK, configuration.getMetadata(ResourceConfiguration.NETWORK));
			sessionData.setMetadata(SessionData.APP_SECTION, configuration.getMetadata(ResourceConfiguration.APP_SECTION));
		}
	}

	/**
	 * Waits for corresponding thread to complete
	 * @param thread thread to wait on
	 */
	public static void waitForThreadToComplete(Thread thread)
	{
		try {
			thread.join();
		} catch (Exception c) {
			if (UVPAPI.getInstance().isDebugMode())
			{
				LogManager.getInstance().error(TAG, 
					concatenate("Exception: ", 	c.getMessage()));
			} 
		} catch (Error c) {
			if (UVPAPI.getInstance().isDebugMode())
			{
				LogManager.getInstance().error(TAG, 
					concatenate("Exception: ", 	c.getMessage()));
			} 
		}
	}

	/**
	 * Delays using sleep specified number of milliseconds
	 * @param millisec number of milliseconds to sleep
	 */
	public static void delay(long millisec)
	{
		try {
			Thread.sleep(millisec);
		} catch (Exception c) {

		} catch (Error c) {

		}
	}

	/**
	 * Returns number within array that is closest to number argument
	 * @param numberArr array of numbers to match
	 * @param num compare number
	 * @return matched number
	 */
	public static long findNearestNumber(long[] numberArr, long num)
	{
		// Zero doubles as "none found", so a candidate equal to 0 is never tracked as lower or
		// higher neighbour.
		long minBitrateDiff = 0;
		long maxBitrateDiff = 0;
		for (long val : numberArr)
		{
			if (val < num)
			{
				if (minBitrateDiff == 0)
				{
					// Tracks the largest value below num and the smallest value above it; an exact
					// match returns at once.
					minBitrateDiff = val;
				} else if (val > minBitrateDiff) {
					minBitrateDiff = val;
				}
			} else if (val > num)
			{
				if (maxBitrateDiff == 0)
				{
					maxBitrateDiff = val;
				} else if (val < maxBitrateDiff) {
					maxBitrateDiff = val;
				}

			} else {
				return val;
			}
		}
		// Ties go to the higher value; with an empty array the result is 0.
		if (minBitrateDiff != 0 && (maxBitrateDiff == 0 || Math.abs(num - minBitrateDiff) < Math.abs(num - maxBitrateDiff)))
		{
			return minBitrateDiff;
		} else {
			return maxBitrateDiff;
		}
	}

	/**
	 * Propagate values common across content when site switch and ad call occurs
	 * @param sourceVideoData source video data object to propagate values from
	 * @param targetVideoData target video data object to propagate values to
	 */
	public static void propagateCrossContentValues(VideoData sourceVideoData, VideoData targetVideoData)
	{
		// Identical objects are skipped, since copying onto itself is a no-op.
		if (sourceVideoData != targetVideoData)
		{
			targetVideoData.setMetadata(VideoData.METADATA_VOLUME_MUTE, sourceVideoData.getMetadata(VideoData.METADATA_VOLUME_MUTE));	
			targetVideoData.setMetadata(VideoData.METADATA_VOLUME_LEVEL, sourceVideoData.getMetadata(VideoData.METADATA_VOLUME_LEVEL));	
			targetVideoData.setMaxBitrate(sourceVideoData.getMaxBitrate());
			targetVideoData.setStartBitrate(sourceVideoData.getStartBitrate());
			targetVideoData.setCurrentBitrate(sourceVideoData.getCurrentBitrate());
			targetVideoData.setTitle(sourceVideoData.getTitle());
			targetVideoData.setName(sourceVideoData.getName());
			targetVideoData.setLive(sourceVideoData.getLiveFlag());
			targetVideoData.setContentSourceId(sourceVideoData.getContentSourceId());
			targetVideoData.setContentExternalId(sourceVideoData.getContentExternalId());
			targetVideoData.setAdList(sourceVideoData.getAdList());
			// Copied to an array first so setMetadata on the target cannot disturb iteration when
			// source and target share a map; the copy runs after the explicit 600 and 601 copies
			// and overwrites them with the same keys.
			Set<Integer> metadataKeys = sourceVideoData.getMetadata().keySet();
			Integer metadataKeyArr[] = new Integer[metadataKeys.size()];
			metadataKeys.toArray(metadataKeyArr);
			for (Integer key : metadataKeyArr)
			{
				targetVideoData.setMetadata(key, sourceVideoData.getMetadata(key));
			}
		}
	}

	/**
	 * Propagate values common across content when site switch and ad call occurs
	 * @param configuration site configuration data used to find values to propagate
	 * @param targetVideoData target video data object to propagate values to
	 */
	public static void propagateCrossContentValues(ResourceConfiguration configuration, VideoData targetVideoData)
	{
		if (configuration.getMetadata(ResourceConfiguration.VOLUME_LEVEL) != null)
		{
			// Only the exact string "0" mutes; other values must parse as integers or
			// NumberFormatException is thrown.
			if (configuration.getMetadata(ResourceConfiguration.VOLUME_LEVEL).equals(MUTE_VOLUME_LEVEL))
			{
				targetVideoData.setMetadata(VideoData.METADATA_VOLUME_MUTE, true);
				targetVideoData.setVolumeLevel(0);
			} else {
				int volLevel = Integer.parseInt(configuration.getMetadata(ResourceConfiguration.VOLUME_LEVEL));
				targetVideoData.setMetadata(VideoData.METADATA_VOLUME_MUTE, false);		
				targetVideoData.setMetadata(VideoData.METADATA_VOLUME_LEVEL, volLevel);
				targetVideoData.setVolumeLevel(volLevel);
			}
		}
	}

	/**
	 * Return InputStream object for HTTP connection made to URL value referenced
	 * @param urlStr input data used to establish HTTP connection
	 * @param playerId id of player to use preparing timeout settings for
	 * @return InputStream for HTTP connection 
	 * @throws Exception on error connection to URL value
	 */
	public static InputStream getHttpInputStream(String playerId, String urlStr) throws Exception {
		URL url = new URL(urlStr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		// The per-player setting is stored in seconds and converted here to milliseconds; it
		// replaces the 60-second default for both connect and read timeouts.
		if (ObjectStore.getInstance().get(concatenate("UVP.videoPlayer.prepareSetting_", playerId)) != null)
		{
			int miliSec = ((Integer)ObjectStore.getInstance().get(concatenate("UVP.videoPlayer.prepareSetting_", playerId))).intValue();
			miliSec *= 1000;
			conn.setConnectTimeout(miliSec);
			conn.setReadTimeout(miliSec);
		} else {
			conn.setConnectTimeout(HTTP_TIMEOUT);
			conn.setReadTimeout(HTTP_TIMEOUT);
		}

		conn.setRequestMethod(HTTP_GET_METHOD);
		conn.addRequestProperty("Connection", "close");
		return conn.getInputStream();
	}

	/**
	 * Close InputStream if StreamObject is not null
	 * @param stream stream to close
	 */
	public static void closeInputStream(InputStream stream)
	{
		if (stream != null)
		{
			try {
				stream.close();
			} catch (Exception c) {
				if (UVPAPI.getInstance().isDebugMode())
				{
					LogManager.getInstance().error(TAG, 
						concatenate("Exception: ", 	c.getMessage()));
				} 
			} catch (Error c) {
				if (UVPAPI.getInstance().isDebugMode())
				{
					LogManager.getInstance().error(TAG, 
						concatenate("Exception: ", 	c.getMessage()));
				} 
			}
		}
	}

	/**
	 * Loads cached parameters into playback engine
	 * @param playerId id of player to use configuration settings
	 * @param videoData video data object to apply settings to
	 */
	public static void loadConfigurations(String playerId, VideoData videoData)
	{
		String osVersion = Build.VERSION.RELEASE;
		
		if (UVPAPI.getInstance().getApplicationData() != null && UVPAPI.getInstance().getApplicationData().getMetadata(ApplicationData.OS_TYPE) != null
				&& UVPAPI.getInstance().getApplicationData().getMetadata(ApplicationData.OS_VERSION) != null)
		{
			osVersion = UVPAPI.getInstance().getApplicationData().getMetadata(ApplicationData.OS_TYPE) + 
					UVPAPI.getInstance().getApplicationData().getMetadata(ApplicationData.OS_VERSION);
		}
		if (UVPAPI.getInstance().isDebugMode())
		{
			LogManager.getInstance().debug(TAG, 
				concatenate("OS Version: ", 	osVersion));
		}

		ConfigManager manager = ConfigManager.getInstance();
		com.galsavio.android.uvp.player.config.dao.Module module = manager.getModuleByName(playerId, "HttpVideoSettings");
		if (module != null)
		{
			Value value = module.getParameter(MAX_BITRATE_ID);
			if (value != null)
			{
				switch (value.getType()) 
				{
				case Value.VALUE_MAP:
					long maxBitrateValue = 0;
					if (value.getValue() instanceof Map)
					{
						Map<String, String> dataMap = (Map<String, String>)value.getValue();
						Iterator<String> keyIter = dataMap.keySet().iterator();
						while (keyIter.hasNext())
						{
							String key = keyIter.next();
							// Matches the first map key that prefixes the OS version string;
							// HashMap order makes the choice arbitrary when several keys match,
							// for example "4" and "4.4".
							if (osVersion != null && key != null && osVersion.toLowerCase().startsWith(key.toLowerCase()))
							{
								maxBitrateValue = Long.parseLong(dataMap.get(key));
								break;
							}
						}
					}
					if (UVPAPI.getInstance().isDebugMode())
					{
						LogManager.getInstance().debug(TAG, 
							concatenate("Max Bitrate Set to: ", maxBitrateValue));
					}
					// Set to 0 when no key matches or the value is not a map.
					videoData.setMaxBitrate(maxBitrateValue);
					break;
				default:
					break;
				}
			}
			value = module.getParameter(START_BITRATE_ID);
			if (value != null)
			{
				switch (value.getType()) 
				{
				case Value.VALUE_MAP:
					long currentBitrate = 0;
					if (value.getValue() instanceof Map)
					{
						Map<String, String> dataMap = (Map<String, String>)value.getValue();
						Iterator<String> keyIter = dataMap.keySet().iterator();
						while (keyIter.hasNext())
						{
							String key = keyIter.next();
							if (osVersion != null && key != null && osVersion.toLowerCase().startsWith(key.toLowerCase()))
							{
								currentBitrate = Long.parseLong(dataMap.get(key));
								break;
							}
						}
					}
					if (UVPAPI.getInstance().isDebugMode())
					{
						LogManager.getInstance().debug(TAG, 
							concatenate("Starting Bitrate Set to: ", currentBitrate));
					}
					videoData.setStartBitrate(currentBitrate);
					break;
				default:
					break;
				}
			}

			value = module.getParameter(CURRENT_BITRATE_ID);
			if (value != null)
			{
				switch (value.getType()) 
				{
				case Value.VALUE_MAP:
					long currentBitrate = 0;
					if (value.getValue() instanceof Map)
					{
						Map<String, String> dataMap = (Map<String, String>)value.getValue();
						Iterator<String> keyIter = dataMap.keySet().iterator();
						while (keyIter.hasNext())
						{
							String key = keyIter.next();
							if (osVersion != null && key != null && osVersion.toLowerCase().startsWith(key.toLowerCase()))
							{
								currentBitrate = Long.parseLong(dataMap.get(key));
								break;
							}
						}
					}
					if (UVPAPI.getInstance().isDebugMode())
					{
						LogManager.getInstance().debug(TAG, 
							concatenate("Current Bitrate Set to: ", currentBitrate));
					}
					videoData.setCurrentBitrate(currentBitrate);
					break;
				default:
					break;
				}
			}

			value = module.getParameter(ID3_ID);

			if (value != null)
			{
				if (value.getType() == Value.VALUE_LIST)
				{
					if (value.getValue() instanceof List)
					{
						List<String> keyList = (List<String>)value.getValue();
						for (String key : keyList)
						{
							addID3Filter(key);
						}
					}
				}	
			}

		}
	}

	/**
	 * Returns amount of time remaining for ad playback
	 * @param videoData specified site properties
	 * @return time remaining value
	 */
	public static long getCountDownTimer(VideoData videoData) 
	{
		long currentPosition = 0;
		if (videoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION) != null)
		{
			currentPosition = (Long)videoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION);
		}
		VideoAd videoAd = videoData.getVideoAd();
		if (videoAd != null)
		{
			if (Util.isPostRollAd(videoAd.getStartTime()))
			{
				// For post-roll ads the position is relative to the ad start, so remaining time is
				// ad length minus position.
				long adEndPosition = videoAd.getEndTime() - videoAd.getStartTime();
				return adEndPosition - currentPosition;
			} else {

				if (videoData.getAdFlag())
				{

					if (videoData.getMetadata(VideoData.METADATA_AD_START_TIME) != null)		
					{
						//Remove the ad timeline shift from the position
						currentPosition -= ((Long)videoData.getMetadata(VideoData.METADATA_AD_START_TIME));
					}
					long adEndPosition = videoAd.getEndTime();
					return adEndPosition - currentPosition;
				}
			}
		}
		return -1;
	}

	/**
	 * Loads content from URL location and returns string representation of content value
	 * @param urlStr url of content to retrieve
	 * @param playerId id of player to use preparing timeout settings for
	 * @return string content value 
	 * @throws Exception on error reading from URL
	 */
	public static String loadContentFromUrl(String playerId, String urlStr) throws 
	Exception 
	{
		BufferedReader in = null;
		//If string is file resource.
		if (urlStr.startsWith(LOCAL_FILE_PREFIX))
		{
			in = new BufferedReader(new FileReader(urlStr.substring(LOCAL_FILE_PREFIX.length())));
		} else {
			// Redirects are resolved before opening, so the stream is read from the final
			// location.
			String finalUrl = followRedirects(playerId, null, urlStr);
			//Otherwise retrieve content value, following redirection if necessary.
			URL url = new URL(finalUrl);
			URLConnection conn = url.openConnection();

			if (ObjectStore.getInstance().get(concatenate("UVP.videoPlayer.prepareSetting_", playerId)) != null)
			{
				int miliSec = ((Integer)ObjectStore.getInstance().get(concatenate("UVP.videoPlayer.prepareSetting_", playerId))).intValue();
				miliSec *= 1000;
				conn.setConnectTimeout(miliSec);
				conn.setReadTimeout(miliSec);
			} else {
				conn.setConnectTimeout(HTTP_TIMEOUT);
				conn.setReadTimeout(HTTP_TIMEOUT);
			}
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

		}

		if (in != null)
		{
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				// Every line, including the last, gets CRLF appended; parseHlsWebVtt splits on
				// CRLF and relies on this.
				sb.append(line).append(CRLF);
			}
			in.close();
			return sb.toString();
		} 
		// Unreachable in practice since in is always assigned; kept as an empty-content return.
		return "";	

	}

	/**
	 * Returns True/False value from text prefix t or f
	 * @param str string representation of flag value to decode
	 * @return boolean flag for argument
	 */
	public static boolean decodeTrueFalse(String str) {
		// Unrecognised and null strings return false, so the f and n branches only make the
		// default explicit.
		boolean flag = false;
		if (str != null)
		{
			str = str.toLowerCase();
			if (str.startsWith(TRUE_VALUE_PREFIX))
			{
				flag = true;
			} else if (str.startsWith(YES_VALUE_PREFIX)) {
				flag = true;
			} else if (str.startsWith(FALSE_VALUE_PREFIX))
			{
				flag = false;
			} else if (str.startsWith(NO_VALUE_PREFIX))
			{
				flag = false;
			}
		} 
		return flag;
	}

	/**
	 * Returns number of UVP threads running
	 * @return number of UVP threads running
	 */
	public static int getThreadCount()
	{
		return threadCount;
	}

	/**
	 * Make call to garbage collection on separate thread
	 */
	public static void gc() {
	    Runnable runnable = new Runnable() {
		
			@Override
			public void run() {
				System.gc();    
				
				if (UVPAPI.getInstance().isDebugMode())
				{
					String allocatedMemoryStr = "";
					long allocatedMemory = Runtime.getRuntime().totalMemory();
					if (allocatedMemory > 1000000L)
					{
						allocatedMemoryStr = concatenate(allocatedMemory / 1E06, "M");
					} else  if (allocatedMemory > 1000L) {
						allocatedMemoryStr = concatenate(allocatedMemory / 1000.0, "K");
					}
					LogManager.getInstance().debug(TAG, 
						concatenate("Garbage Collection: ", allocatedMemoryStr));
				}
				// This locks on the runnable, which is shared by all threads started below, so
				// only one recount runs at a time; readers of threadCount take no lock.
				synchronized (this)
				{
					threadCount = 0;
					// The array is oversized by two because activeCount is only an estimate and
					// enumerate drops threads that do not fit.
					Thread tArr[] = new Thread[Thread.currentThread().getThreadGroup().activeCount() * 2];
					Thread.currentThread().getThreadGroup().enumerate(tArr);
					for (Thread t : tArr)
					{
						if (t != null)
						{
							if (t.getName().startsWith("UVP."))
							{
								threadCount++;
								if (UVPAPI.getInstance().isDebugMode())
								{
									LogManager.getInstance().debug(TAG, 
										concatenate("[", threadCount, "] Thread: ", 
									t.getName()));
								}
							}
						} else {
							// enumerate fills from the front, so the first null marks the end of
							// the live threads.
							break;
						}
					}
				}
				
			}
		};
		List<VideoPlayer> players = PlayListManager.getInstance().getCurrentVideoPlayers();
		if (players != null)
		{
			for (VideoPlayer player : players)
			{
				// One gc thread per current player; none when there are no players.
				PlayListManager.getInstance().newCustomThread(player.getPlayerId(), runnable, Util.THREAD_PRIORITY_LOW, false, "Util.gc");		
			}
		}

	} 

	/**
	 * Notify specified event handlers of event
	 * @param uvpEvent player event notification to process
	 */
	public static void sendEventNotification(final UVPEvent uvpEvent)
	{

		switch (uvpEvent.getType())
		{
		// Event types 7, 10 and 15 record the playback-done flag before publishing, so listeners
		// see the updated state.
		case UVPEvent.EVENT_INIT:
			ObjectStore.getInstance().put(concatenate("UVP.playbackDone_", uvpEvent.getPlayerId()), false);
			break;

		case UVPEvent.EVENT_DONE:
		case UVPEvent.EVENT_DESTROY:
			ObjectStore.getInstance().put(concatenate("UVP.playbackDone_", uvpEvent.getPlayerId()), true);
			break;	

		}


		EventDistributor.getInstance().publish(uvpEvent);

	}


	/**
	 * Encodes query string for a provided URL in UTF-8 character set.
	 * @param in query string to encode
	 * @return encoded query string 
	 */
	public static String urlEncode(String in)
	{
		String value;
		try {
			value = URLEncoder.encode(in, CHARSET_ENCODING);
		} catch (Exception e) {
			value = in;
		} catch (Error e) {
			value = in;
		}
		return value;
	}

	/**
	 * Decodes query string for a provided URL in UTF-8 character set.
	 * @param in query string to decode
	 * @return decoded query string 
	 */
	public static String urlDecode(String in)
	{
		String value;
		try {
			value = URLDecoder.decode(in, CHARSET_ENCODING);
		} catch (Exception e)  {
			value = in;
		} catch (Error e)  {
			value = in;
		}
		return value;
	}

	/**
	 * Returns unique device identifier
	 * @param context main application context 
	 * @return device identifier
	 */
	@SuppressLint("HardwareIds")
	public static String getDeviceId(Context context)  {
		String idStr = "";
		try {
			idStr = Settings.Secure.getString(
					context.getContentResolver(),
					Settings.Secure.ANDROID_ID); 
		} catch (Exception c) {}
		return idStr;
	}

	/**
	 * Returns MD5 hash value for specified string
	 * @param str string to hash
	 * @return MD5 hash for string
	 */
	public static String getMD5Hash(String str)  {
		String md5 = null;
		try {


			MessageDigest md = MessageDigest.getInstance(MD5_TAG);
			byte[] md5sum = md.digest(str.getBytes());
			// BigInteger with signum 1 keeps the digest positive; %032X pads leading zero bytes to
			// 32 uppercase hex digits.
			md5 = String.format(MD5_STRING_FORMAT, new BigInteger(1, md5sum));	

		} catch (Exception e) {

		} catch (Error e) {

		}
		// Returns null on failure, including a null input string.
		return md5;

	}

	/**
	 * Returns flag indicating whether ad has the starttime for being a post roll ad
	 * @param startTime start time value to examine
	 * @return post roll ad flag
	 */
	public static boolean isPostRollAd(long startTime) {
		// Written as a subtraction so MAX_VALUE itself is not overflowed; true only for startTime
		// in [Long.MAX_VALUE-1000, Long.MAX_VALUE], and also for any value larger than that range
		// cannot exist, while negative startTime makes the difference overflow negative and so
		// also returns true.
		return (Long.MAX_VALUE - startTime) <= 1000L;
	}

	/**
	 * Returns user agent string for the player, used in HTTP requests.
	 * @return user agent string
	 */
	public static String getUserAgent(Activity activity) {		
		return com.google.android.exoplayer.util.Util.getUserAgent(activity, USER_AGENT_PLAYER);
	}

	/**
	 * Gets tracking ClassName for event tracking
	 * @param playerId target player identifier to search for
	 * @param tracker the type of tracker to search for
	 * @return the class name for the tracker
	 */
	public static String getTrackingClassName(String playerId, String tracker) {
		Map<String, String> trackingClassMap = null;
		com.galsavio.android.uvp.player.config.dao.Module module = ConfigManager.getInstance().getModuleByName(playerId, "HttpVideoSettings");
		if (module != null)
		{
			Value value = module.getParameter("trackingClassMap");
			if (value != null && value.getType() == Value.VALUE_MAP && 
					value.getValue() instanceof Map)
			{
				trackingClassMap = (Map<String, String>)value.getValue();
			}
		}

		// A configured map without this tracker returns the tracker name itself; no map at all
		// returns null.
		if (trackingClassMap != null && trackingClassMap.get(tracker) == null)
		{
			return tracker;
		} else if (trackingClassMap != null)
		{
			return trackingClassMap.get(tracker);
		} else {
			return null;
		}
	}
	
	/**
	 * Gets tracking ClassName for event tracking
	 * @param playerId target player identifier to search for
	 * @param clsName name of class name to search for
	 * @return the class name for the tracker
	 */
	public static String getReverseTrackingClassName(String playerId, String clsName) {
		Map<String, String> trackingClassMap = null;
		com.galsavio.android.uvp.player.config.dao.Module module = ConfigManager.getInstance().getModuleByName(playerId, "HttpVideoSettings");
		if (module != null)
		{
			Value value = module.getParameter("trackingClassMap");
			if (value != null && value.getType() == Value.VALUE_MAP && 
					value.getValue() instanceof Map)
			{
				trackingClassMap = (Map<String, String>)value.getValue();
			}
		}

		if (trackingClassMap != null)
		{
			for (String key : trackingClassMap.keySet())
			{
				String className = trackingClassMap.get(key);
				// Matches by suffix so fully qualified and simple names both map back to their
				// key; with no match the class name is returned unchanged.
				if (className != null && clsName.endsWith(className))
				{
					return key;
				}
			}
		}
		return clsName;
	}

	/**
	 * Return flag indicating whether list has ad based on whether element contains direct
	 * URL to ad file
	 * @param adList list of ad information
	 * @return flag indicating whether list has ad
	 */
	private static boolean hasAd(List<Map<String, String>> adList)
	{
		for (Map<String, String> map : adList)
		{
			if (hasAd(map))
			{
				return true;
			}
		}
		return false; 
	}

	/**
	 * Return flag indicating whether entry has ad based on whether element contains direct
	 * URL to ad file
	 * @param adMap map contain ad information
	 * @return flag indicating whether list has ad
	 */
	private static boolean hasAd(Map<String, String> adMap)
	{
		for (String key : adMap.keySet())
		{
			if (key.startsWith(AD_MEDIA_URL_ID))
			{
				String value = adMap.get(key);
				// A null value here throws NullPointerException; parseVastCreative only stores
				// values that passed isValidUriPrefix.
				if (value.trim().length() > 0)
				{
					return true;
				}
			}
		}
		return false; 
	}

	private static List<Map<String, String>> parseVastAdNode(String playerId, Node node, int depth, int maxDepth, boolean preRollOnly) throws Exception
	{
		if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(VAST_AD_NODE_TAG)) {						
			Element nodeElement = (Element)node;
			String id = nodeElement.getAttribute(VAST_AD_ID_ATTRIBUTE_TAG);
			NodeList childNodes = nodeElement.getChildNodes();
			for (int j = 0; j < childNodes.getLength(); j++)
			{
				Node childNode = childNodes.item(j);
				if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals(VAST_INLINE_NODE_TAG))
				{
					List<Map<String, String>> creativeMapList = parseVastInLineNode(childNode, depth, maxDepth, preRollOnly);
					for (Map<String, String> creativeMap : creativeMapList)
					{
						// Each creative is tagged with the id of its enclosing Ad element.
						creativeMap.put(AD_ID, id);
					}
					return creativeMapList;
				}
				else if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals(VAST_WRAPPER_NODE_TAG))
				{
					List<Map<String, String>> creativeMapList = parseVastWrapperNode(playerId, childNode, depth, maxDepth, preRollOnly);
					for (Map<String, String> creativeMap : creativeMapList)
					{
						creativeMap.put(AD_ID, id);
					}
					return creativeMapList;
				}
			}
		}	
		// Returns null when the node is not an Ad element or holds neither InLine nor Wrapper.
		return null;
	}

	private static List<Map<String, String>> parseVastInLineNode(Node node, int depth, int maxDepth, boolean preRollOnly) throws Exception
	{
		List<Map<String, String>> creativeMapList = new ArrayList<Map<String, String>>();
		String impressionUrl = null;
		String title = null;
		NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++)
		{
			Node childNode = childNodes.item(i);
			if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals(VAST_TITLE_NODE_TAG))
			{
				Element childNodeElement = (Element)childNode;
				if (childNodeElement.hasChildNodes())
				{
					for (int j = 0; j < childNodeElement.getChildNodes().getLength(); j++)
					{
						title = (childNodeElement.getChildNodes().item(j).getNodeValue());
						if (title != null && title.length() > 0)
						{
							break;
						}
					}
				}					

			} else if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals(VAST_IMPRESSION_NODE_TAG))
			{
				Element childNodeElement = (Element)childNode;
				if (childNodeElement.hasChildNodes())
				{
					for (int j = 0; j < childNodeElement.getChildNodes().getLength(); j++)
					{
						String impression = (childNodeElement.getChildNodes().item(j).getNodeValue());
						// The last valid impression URL wins when several are given.
						if (isValidUriPrefix(impression))
						{
							impressionUrl = impression;
						}
					}
				}					
			} else if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals(VAST_CREATIVES_NODE_TAG))
			{
				Element nodeElement = (Element)childNode;
				NodeList creativeNodeList = nodeElement.getChildNodes();
				for (int j = 0; j < creativeNodeList.getLength(); j++)
				{
					Node creativeNode = creativeNodeList.item(j);
					if (creativeNode.getNodeType() == Node.ELEMENT_NODE && creativeNode.getNodeName().equals(VAST_CREATIVE_NODE_TAG))
					{
						Map<String, String> creativeMap = parseVastCreative(creativeNode, depth, maxDepth, preRollOnly);
						// Impression and title hold the last values seen before this Creatives
						// element; any that appear after it are not applied.
						creativeMap.put(IMPRESSION_ID, impressionUrl);
						creativeMap.put(TITLE_ID, title);
						creativeMapList.add(creativeMap);
						if (preRollOnly && Util.hasAd(creativeMapList))
						{
							return creativeMapList;
						}
					}
				}
			} 
		}
		return creativeMapList;
	}

	private static List<Map<String, String>> parseVastWrapperNode(String playerId, Node node, int depth, int maxDepth, boolean preRollOnly) throws Exception
	{
		List<Map<String, String>> creativeMapList = new ArrayList<Map<String, String>>();
		NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++)
		{
			Node childNode = childNodes.item(i);
			if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals(VAST_WRAPPER_URL_NODE_TAG))
			{
				Element nodeElement = (Element)childNode;
				NodeList nodeStringList = nodeElement.getChildNodes();
				for (int j = 0; j < nodeStringList.getLength(); j++)
				{
					Node childStringNode = nodeStringList.item(j);
					if (Util.isValidUriPrefix(childStringNode.getNodeValue()))
					{
						// Wrapper URLs are fetched recursively one level deeper; parseVast returns
						// null once depth reaches maxDepth, which ends the chain.
						List<List<Map<String, String>>> creativeMapListMasterList = parseVast(playerId, childStringNode.getNodeValue(), (depth + 1), 
								maxDepth, preRollOnly);
						if (creativeMapListMasterList != null)
						{
							for (List<Map<String, String>> wrappedCreativeMapList : creativeMapListMasterList)
							{
								for (Map<String, String> wrappedCreativeMap : wrappedCreativeMapList)
								{
									creativeMapList.add(wrappedCreativeMap);
									// In pre-roll mode the scan stops at the first creative with a
									// media URL so no further wrapper requests are made.
									if (preRollOnly && Util.hasAd(creativeMapList))
									{
										return creativeMapList;
									}
								}
							}
						}
					}
				}
			} else if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals(VAST_CREATIVES_NODE_TAG))
			{
				Element nodeElement = (Element)childNode;
				NodeList creativeNodeList = nodeElement.getChildNodes();
				for (int j = 0; j < creativeNodeList.getLength(); j++)
				{
					Node creativeNode = creativeNodeList.item(j);
					if (creativeNode.getNodeType() == Node.ELEMENT_NODE && creativeNode.getNodeName().equals(VAST_CREATIVE_NODE_TAG))
					{
						Map<String, String> creativeMap = parseVastCreative(creativeNode, depth, maxDepth, preRollOnly);
						creativeMapList.add(creativeMap);
						if (preRollOnly && Util.hasAd(creativeMapList))
						{
							return creativeMapList;
						}
					}
				}
			}
		}
		return creativeMapList;
	}

	private static Map<String, String> parseVastCreative(Node node, int depth, int maxDepth, boolean preRollOnly) throws Exception
	{
		Map<String, String> creativeMap = new HashMap<String, String>();

		NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++)
		{
			Node childNode = childNodes.item(i);			
			if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals(VAST_LINEAR_NODE_TAG))
			{
				Element nodeElement = (Element)childNode;
				NodeList childNodeList = nodeElement.getChildNodes();
				for (int k = 0; k < childNodeList.getLength(); k++)
				{
					Node childNodeElement = childNodeList.item(k);
					if (childNodeElement.getNodeType() == Node.ELEMENT_NODE && childNodeElement.getNodeName().equals(VAST_DURATION_NODE_TAG))
					{
						Element childElement = (Element)childNodeElement;
						if (childElement.hasChildNodes())
						{
							creativeMap.put(DURATION_ID, childElement.getChildNodes().item(0).getNodeValue());
						}
					} else if (childNodeElement.getNodeType() == Node.ELEMENT_NODE && childNodeElement.getNodeName().equals(VAST_MEDIAFILES_NODE_TAG))
					{
						Element childElement = (Element)childNodeElement;
						NodeList childNodeValueList = childElement.getChildNodes();
						for (int l = 0; l < childNodeValueList.getLength(); l++)
						{
							Node childValueNode = childNodeValueList.item(l);
							if (childValueNode.getNodeType() == Node.ELEMENT_NODE && childValueNode.getNodeName().equals(VAST_MEDIAFILE_NODE_TAG))
							{
								Element mediaUrlElement = (Element)childValueNode;
								String bitrate = mediaUrlElement.getAttribute(VAST_MEDIAFILE_BITRATE_ATTRIBUTE_TAG);
								String type = mediaUrlElement.getAttribute(VAST_MEDIAFILE_TYPE_ATTRIBUTE_TAG);
								String mimeTypes [] = "video/quicktime|video/mpeg|video/mp4|video/x-flv|video/3gpp|application/x-mpegURL|application/dash+xml|video/x-matroska|video/webm|video/x-f4v".split("\\|"); 
								for (String mimeType : mimeTypes)
								{
									// Type match is case-insensitive against the fixed list;
									// MediaFile elements of any other type are ignored.
									if (mimeType.toLowerCase().equals(type.toLowerCase()))
									{
										if (childValueNode.hasChildNodes())
										{
											for (int m = 0; m < childValueNode.getChildNodes().getLength(); m++)
											{
												String url = childValueNode.getChildNodes().item(m).getNodeValue();
												if (isValidUriPrefix(url))
												{
													// Key is "AD" plus the bitrate attribute; getVastAds
													// parses the suffix with Integer.parseInt and files
													// the URL under 0 when the bitrate is missing or
													// non-numeric.
													creativeMap.put(concatenate(AD_MEDIA_URL_ID, bitrate), url);
												}
											}
										}
									}
								}

							}

						}

					} else if (childNodeElement.getNodeType() == Node.ELEMENT_NODE && childNodeElement.getNodeName().equals(VAST_VIDEOCLICK_NODE_TAG))
					{
						Element childElement = (Element)childNodeElement;
						NodeList childNodeValueList = childElement.getChildNodes();
						for (int l = 0; l < childNodeValueList.getLength(); l++)
						{
							Node childValueNode = childNodeValueList.item(l);
							if (childValueNode.getNodeType() == Node.ELEMENT_NODE && childValueNode.getNodeName().equals(VAST_CLICKTHROUGH_NODE_TAG))
							{
								Element clickUrlElement = (Element)childValueNode;
								String id = clickUrlElement.getAttribute(VAST_MEDIAFILE_ID_ATTRIBUTE_TAG);
								if (childValueNode.hasChildNodes())
								{
									for (int m = 0; m < childValueNode.getChildNodes().getLength(); m++)
									{
										String url = childValueNode.getChildNodes().item(m).getNodeValue();
										if (isValidUriPrefix(url))
										{
											// Later ClickThrough elements replace earlier ones
											// with the same id.
											creativeMap.put(concatenate(CLICK_ID, id), url);
										}
									}
								}
							}

						}

					} else if (childNodeElement.getNodeType() == Node.ELEMENT_NODE && childNodeElement.getNodeName().equals(VAST_TRACKINGEVENTS_NODE_TAG))
					{
						Element childElement = (Element)childNodeElement;
						NodeList childNodeValueList = childElement.getChildNodes();
						for (int l = 0; l < childNodeValueList.getLength(); l++)
						{
							Node childValueNode = childNodeValueList.item(l);
							if (childValueNode.getNodeType() == Node.ELEMENT_NODE && childValueNode.getNodeName().equals(VAST_TRACKINGEVENT_NODE_TAG))
							{
								Element clickUrlElement = (Element)childValueNode;
								String type = clickUrlElement.getAttribute(VAST_TRACKINGEVENT_TYPE_ATTRIBUTE_TAG);
								if (childValueNode.hasChildNodes())
								{
									for (int m = 0; m < childValueNode.getChildNodes().getLength(); m++)
									{
										String url = childValueNode.getChildNodes().item(m).getNodeValue();
										if (isValidUriPrefix(url))
										{
											creativeMap.put(concatenate(TRACK_ID, type), url);
										}
									}
								}
							}

						}
					} 
				}
			}
			if (preRollOnly && Util.hasAd(creativeMap))
			{
				return creativeMap;
			}
		}
		return creativeMap;
	}

	private static List<List<Map<String, String>>> parseVast(String playerId, String urlStr, int depth, int maxDepth, boolean preRollOnly) throws Exception
	{
		InputStream soapStream = null;
		try {
			if (depth < maxDepth)
			{
				if (UVPAPI.getInstance().isDebugMode())
				{
					LogManager.getInstance().debug(TAG, 
						concatenate("Parse VAST: Depth=", depth, "/", maxDepth, " Url=",
							urlStr));
				}


				String vastContent = loadContentFromUrl(playerId, urlStr);
				// A short body is only logged; parsing still proceeds and may throw.
				if (vastContent.length() < 200)
				{
					LogManager.getInstance().debug(TAG, 
						"Empty VAST Response");
				}
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				try {
					// External entities are disabled before parsing the downloaded VAST document;
					// parsers that reject the feature names continue with the defaults.
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) {
					// Parser does not support these features
				}
				factory.setExpandEntityReferences(false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				soapStream = new ByteArrayInputStream(vastContent.getBytes());
				Document xmlDocument = builder.parse(soapStream);

				List<List<Map<String, String>>> creativeListMasterList = new ArrayList<List<Map<String, String>>>();

				// getElementsByTagName also returns Ad elements nested at any depth, not only
				// direct children of the root.
				NodeList nodeList = xmlDocument.getElementsByTagName(VAST_AD_NODE_TAG);
				for (int i = 0; i < nodeList.getLength(); i++)
				{
					List<Map<String, String>> creativeMapList = parseVastAdNode(playerId, nodeList.item(i), depth, maxDepth, preRollOnly);
					if (creativeMapList != null)
					{
						creativeListMasterList.add(creativeMapList);
					}
					if (preRollOnly && creativeListMasterList.size() > 0)
					{
						break;
					}
				}

				return creativeListMasterList;
			}
		} catch (Exception c) {
			throw c;
		} catch (Error c) {
			// Errors are rethrown as Exception so callers only catch one type.
			throw new Exception(c.getMessage());
		} finally {
			closeInputStream(soapStream);
		}
		// Reached only when depth is at or beyond maxDepth.
		return null;
	}


	/**
	 * Creates videoAd object and populates data gathered from VAST XML first wrapper file 
	 * and additional VAST XML files. Returns videoAd object populated for specified time.
	 * @param playerId id of player to use for configuration settings
	 * @param adPod id value of ad
	 * @param timeOffset time value for ad to begin playing
	 * @param vastUrl uri of xml location containing VAST ad information
	 * @param maxDepth maximum recursive depth to call VAST XML redirect
	 * @param preRollOnly scan for pre roll ads only and exit the scan
	 * @return list of videoAd object populated for specified time using first wrapper file
	 */
	public static List<VideoAd> getVastAds(String playerId, int adPod, String timeOffset, String vastUrl, int maxDepth,  boolean preRollOnly)  throws Exception
	{

		if (UVPAPI.getInstance().isDebugMode())
		{
			LogManager.getInstance().debug(TAG, 
				concatenate("VAST Ad Call: ", vastUrl));
		}

		// Every ad shares the same start offset; a "99:99:99" offset marks all of them as
		// post-roll.
		long startTime = getTimeValue(timeOffset);
		List<VideoAd> adList = new ArrayList<VideoAd>();
		List<List<Map<String, String>>> creativeMapList = parseVast(playerId, vastUrl, 0, maxDepth, preRollOnly);
		if (creativeMapList != null)
		{
			for (List<Map<String, String>> adListArr : creativeMapList)
			{
				for (Map<String, String> creativeMap : adListArr)
				{
					// Creatives without a Duration are dropped.
					if (creativeMap.get(DURATION_ID) != null)
					{

						long duration = getTimeValue(creativeMap.get(DURATION_ID));
						VideoAd videoAd = new VideoAd(adPod, startTime, duration);
						if (creativeMap.get(TITLE_ID) != null)
						{
							videoAd.setTitle(creativeMap.get(TITLE_ID));
						}
						videoAd.setAdId(creativeMap.get(AD_ID));
						VideoAdTracking adTracker = new VideoAdTracking();

						for (String key : creativeMap.keySet())
						{
							if (key.startsWith(AD_MEDIA_URL_ID))
							{
								int bitrateVal;
								try {
									bitrateVal = Integer.parseInt(key.substring(AD_MEDIA_URL_ID.length()));
								} catch (NumberFormatException e) {
									bitrateVal = 0;
								}
								String url = creativeMap.get(key);
								int type = Util.getContentType(playerId, url);
								// getContentType may fetch each media URL to sniff its type, so
								// this loop can make one request per URL; URLs of unknown type are
								// left out.
								if (type != -1)
								{
									videoAd.addAdUrl(bitrateVal, url);
								}

							} else if (key.startsWith(CLICK_ID))
							{
								videoAd.setClickThrough(creativeMap.get(key));
								if (videoAd.getClickThrough() == null)
								{
									videoAd.setClickThrough(Util.getDefaultClickthrough(playerId));				
								}
								else if (videoAd.getClickThrough().trim().length() == 0)
								{
									videoAd.setClickThrough(Util.getDefaultClickthrough(playerId));
								}
							} else if (key.startsWith(IMPRESSION_ID))
							{
								// Tracker slot indices: 0 impression, 1 start, 2 first quartile, 3
								// midpoint, 4 third quartile, 5 complete.
								adTracker.addUrl(VideoAdTracking.IMPRESSION, creativeMap.get(key));
							} else if (key.startsWith(concatenate(TRACK_ID , VAST_TRACKING_START_TAG)))
							{
								adTracker.addUrl(VideoAdTracking.START, creativeMap.get(key));
							} else if (key.startsWith(concatenate(TRACK_ID , VAST_TRACKING_FIRSTQUARTILE_TAG)))
							{
								adTracker.addUrl(VideoAdTracking.FIRST_QUARTILE, creativeMap.get(key));
							} else if (key.startsWith(concatenate(TRACK_ID , VAST_TRACKING_SECONDQUARTILE_TAG)))
							{
								adTracker.addUrl(VideoAdTracking.MID, creativeMap.get(key));
							} else if (key.startsWith(concatenate(TRACK_ID , VAST_TRACKING_THIRDQUARTILE_TAG)))
							{
								adTracker.addUrl(VideoAdTracking.THIRD_QUARTILE, creativeMap.get(key));
							} else if (key.startsWith(concatenate(TRACK_ID , VAST_TRACKING_END_TAG)))
							{
								adTracker.addUrl(VideoAdTracking.END, creativeMap.get(key));
							}

						}

						videoAd.addTracking(adTracker);

						adList.add(videoAd);	
					}						
				}
			}
		}
		return adList;
	}

	/**
	 * Concatenate objects into a single string, for Log statements 
	 * @param str array of objects to concatenate
	 * @return String result concatenation of all input objects
	 */
	public static String concatenate(Object... str)  {
		StringBuilder result = new StringBuilder();
		for (Object s : str) {
			result.append(s);
		}
		return result.toString();
	}

	/**
	 * Returns true for class object that represents UVPActivity class
	 * @param activityObj object to inspect
	 * @return boolean flag for UVP Application
	 */
	public static boolean isValidActivity(Object activityObj) {
		// Only direct subclasses match; an activity two levels below UVPActivity returns false.
		// The argument must be a Class or the cast throws.
		return ((Class)activityObj).getSuperclass() != null && ((Class)activityObj).getSuperclass().getName().equals(UVPActivity.class.getName());
	}

	/**
	 * Returns object store data identifier reference used for player video data
	 * @param playerId object store identifier of player
	 * @return object store video data identifier 
	 */
	public static String getObjectStoreVideoDataId(String playerId) {
		return concatenate("UVP.videoData_", playerId);
	}

	/**
	 * Returns object store data identifier reference used for extraData data assocated with player video data
	 * @param playerId object store identifier of player
	 * @return object store extraData data identifier 
	 */
	public static String getObjectStoreExtraDataId(String playerId) {
		return concatenate("UVP.extraData_", playerId);
	}


	/**
	 * Returns string representation of content type
	 * @param contentType content type integer to decode
	 * @return string representation of content type
	 */
	public static String getContentTypeString(int contentType) {
		String str = "";

		switch (contentType)
		{
		case ContentType.TYPE_DASH:
			str = "DASH";
			break;
		case ContentType.TYPE_HLS:
			str = "HLS";
			break;
		case ContentType.TYPE_OTHER:
			str = "OTHER";
			break;	
		case ContentType.TYPE_UNKNOWN:
			str = "Unknown";
			break;		
		}

		return str;
	}

	/**
	 * Set start player notification for load content operation.
	 * @param playerId video player identifier to update
	 * @param startPlayer start player flag
	 */
	public static synchronized void setStartPlayer(String playerId, boolean startPlayer)
	{
		ObjectStore.getInstance().put(concatenate("UVP.resourceProviderRouter.startPlayer_", playerId), startPlayer);
	}

	/**
	 * Returns start player flag.
	 * @param playerId target video player to look up value for
	 * @return start player flag
	 */
	public static synchronized boolean isStartPlayer(String playerId)
	{
		Boolean startPlayerVal = (Boolean)ObjectStore.getInstance().get(concatenate("UVP.resourceProviderRouter.startPlayer_", playerId));
		// Defaults to true when no value has been stored.
		return startPlayerVal == null ? true : startPlayerVal;
	}

	/**
	 * Returns boolean flag for whether device is connected to network
	 * @param videoData data model applicable to player
	 * @return boolean flag indicating if network is connected
	 */
	public static boolean hasNetworkConnection(VideoData videoData) {
		// Any failure to query connectivity is reported as connected.
		boolean retVal = true;
		//Check for network connectivity on playback of content
		try {
			ConnectivityManager cm = (ConnectivityManager)videoData.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected())
			{
				retVal = false;
			} 

		} catch(Exception c) {
		} catch(Error c) {
		}

		return retVal;
	}	

	/**
	 * Set Volume level to VideoData object
	 * @param videoData VideoData object to set volume level
	 */
	public static void setVolumeLevel(VideoData videoData)
	{
		try {	

			AudioManager audioManager = (AudioManager)videoData.getActivity().getSystemService(
					Context.AUDIO_SERVICE);        
			int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Multiplied before dividing to keep integer precision: 7 of 15 gives 700/15 = 46
			// percent. A zero maximum throws and stores -1.
			curVolume *= 100;
			curVolume /= maxVolume;
			videoData.setMetadata(VideoData.METADATA_VOLUME_LEVEL, curVolume);
		} catch(Exception c){			
			videoData.setMetadata(VideoData.METADATA_VOLUME_LEVEL, -1);
		} catch(Error e){			
			videoData.setMetadata(VideoData.METADATA_VOLUME_LEVEL, -1);
		}
	}

	/**
	 * Return flag indicating whether thread is still active
	 * @param threadName thread name to query
	 * @param playerId object store ID for player
	 * @return flag indicating whether player is active
	 */
	public static boolean isThreadActive(String playerId, String threadName)
	{
		synchronized (ObjectStore.getInstance())
		{
			Boolean activeVal = (Boolean)ObjectStore.getInstance().get(concatenate("UVP.videoPlayer.thread_", threadName, "_", playerId));
			if (activeVal != null && activeVal.booleanValue())
			{

				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Sets flag indicating whether thread is still active
	 * @param threadName thread name identifier for thread to record
	 * @param playerId object store ID for player
	 * @param flag boolean for thread state
	 */
	public static void setThreadActive(String playerId, String threadName, boolean flag)
	{
		synchronized (ObjectStore.getInstance())
		{
			ObjectStore.getInstance().put(concatenate("UVP.videoPlayer.thread_", threadName, "_", playerId), flag);
		}
	}

	/**
	 * Set flag indicating whether player thread has fully exited
	 * @param playerId object store ID for player
	 * @param flag boolean for thread state
	 */
	public static void setPlayerThreadFlag(String playerId, boolean flag)
	{
		synchronized (ObjectStore.getInstance())
		{
			ObjectStore.getInstance().put(concatenate("UVP.playerDone_", playerId), flag);
		}
	}

	/**
	 * Wait for player thread to exit, otherwise exit loop after a timeout
	 * @param playerId object store ID for player
	 * @param negated value for exit condition
	 */
	public static void waitForPlayerThread(String playerId, boolean negated)
	{

		long tStart = System.currentTimeMillis();
		//Wait for player to shutdown
		try {
			boolean keepGoing = true;
			while (keepGoing)
			{
				synchronized (ObjectStore.getInstance())
				{
					if (ObjectStore.getInstance().get(concatenate("UVP.playerDone_", playerId)) == null)
					{
						break;
					}
					boolean val = (Boolean)ObjectStore.getInstance().get(concatenate("UVP.playerDone_", playerId));
					if (negated)
					{
						if (!val)
						{
							break;
						}
					} else {
						if (val)
						{
							break;
						}
					}

				}
				// Polls every 500 ms and gives up after about 5 seconds whether or not the flag
				// changed; a missing flag ends the wait at once.
				if ((System.currentTimeMillis() - tStart) > 5000L)
				{
					if (UVPAPI.getInstance().isDebugMode())
					{
						LogManager.getInstance().debug(TAG, "Timeout Exit");
					}

					break;
				}
				delay(500);
			}

		} catch (Exception e)
		{

		}
	}

	/**
	 * Set last player position for specific player
	 * @param playerId object store ID for player
	 */
	public static void setPlayerPosition(String playerId, long playerPosition)
	{
		ObjectStore.getInstance().put(concatenate("UVP.uvpApi.PlayerPosition_", playerId), playerPosition);
	}

	/**
	 * Returns player position for specific player
	 * @param playerId object store ID for player
	 */
	public static long getPlayerPosition(String playerId)
	{
		return ObjectStore.getInstance().get(concatenate("UVP.uvpApi.PlayerPosition_", playerId)) != null ? (Long)ObjectStore.getInstance().get(concatenate("UVP.uvpApi.PlayerPosition_", playerId)) : -1;
	}

	/**
	 * Follow redirection of URL location, and return URL result
	 * @param playerId object store ID for player
	 * @param activity main application activity for setting useragent value
	 * @param urlStr url of content to retrieve
	 * @return string representation of URL 
	 */
	private static String followRedirectsInternal(String playerId, Activity activity, String urlStr) {

		HttpURLConnection conn = null; 

		try {


			URL phpUrl = new URL(urlStr);
			conn = (HttpURLConnection) phpUrl.openConnection();
			if (ObjectStore.getInstance().get(concatenate("UVP.videoPlayer.prepareSetting_", playerId)) != null)
			{
				int miliSec = ((Integer)ObjectStore.getInstance().get(concatenate("UVP.videoPlayer.prepareSetting_", playerId))).intValue();
				miliSec *= 1000;
				conn.setConnectTimeout(miliSec);
				conn.setReadTimeout(miliSec);
			} else {
				conn.setConnectTimeout(HTTP_TIMEOUT);
				conn.setReadTimeout(HTTP_TIMEOUT);
			}

			conn.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
			conn.addRequestProperty("Connection", "close");
			if (activity != null)
			{
				String userAgent = getUserAgent(activity);
				conn.addRequestProperty("User-Agent", userAgent);
			}
			int status = conn.getResponseCode();

			// Only 301, 302 and 303 are followed. A missing Location header ends the chain, since
			// followRedirects returns a null URL unchanged.
			if (status != HttpURLConnection.HTTP_OK
					&& (status == HttpURLConnection.HTTP_MOVED_TEMP
					|| status == HttpURLConnection.HTTP_MOVED_PERM
					|| status == HttpURLConnection.HTTP_SEE_OTHER)) {
				String redirectUrl = conn.getHeaderField("Location");
				// Each hop starts a new thread through followRedirects; the connection is not
				// disconnected on this path.
				urlStr = followRedirects(playerId, activity, redirectUrl);
			} else {
				conn.disconnect();
			}
		} catch(Exception c) {
			if (conn != null)
			{
				conn.disconnect();
			}
		} catch(Error c) {
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		return urlStr;
	}

	/**
	 * Follow redirection of URL location in a separate thread, and return URL result 
	 * @param playerId object store ID for player
	 * @param activity main application activity for setting useragent value
	 * @param urlStr url of content to retrieve
	 * @return string representation of redirected URL 
	 */
	public static String followRedirects(final String playerId, final Activity activity, final String urlStr)
	{

		if (urlStr != null)
		{
			final Map<String, String> urlValue = new HashMap<String, String>();
			urlValue.put("URL", urlStr);
			Runnable runnable = new Runnable() {

				@Override
				public void run() 
				{
					String newUrl = followRedirectsInternal(playerId, activity, urlStr);
					urlValue.put("URL", newUrl);
				}
			};		
			// The thread is started with the flag set to true, and the result is read from the map
			// afterwards, so this relies on that flag making newCustomThread wait for the thread;
			// otherwise the original URL is returned.
			PlayListManager.getInstance().newCustomThread(playerId, runnable, Util.THREAD_PRIORITY_LOW, true, "Util.followRedirects"); 
			return urlValue.get("URL");
		}
		return urlStr;
	}

	/**
	 * Returns next sequence ID for use in event notifications
	 * @return sequence ID
	 */
	public static long getSequenceId() {
		// Not synchronized, so concurrent callers can receive the same id.
		return sequenceId++;
	}

	/**
	 * Clear extra timeout tags referencing when Preparing and Buffering state first occurred
	 * @param playerId object store ID for player
	 */
	public static void clearTimeoutTags(String playerId)
	{
		String key = concatenate("UVP.videoPlayer.prepareStartTime_", playerId);
		ObjectStore.getInstance().remove(key);
		key = concatenate("UVP.videoPlayer.bufferingStartTime_", playerId);
		ObjectStore.getInstance().remove(key);
	}

	/**
	 * Returns flag indicating whether the time limit for setting object key value has been exceeded
	 * @param objectKey key to use for checking time limit 
	 * @param timeoutKey key to use for retrieving timeout settable value in seconds
	 * @param defaultTimeout default timeout in ms to use for exceeding limit calculation
	 * @return flag indiciating whether reload condition has been met
	 */
	private static boolean checkReload(String objectKey, String timeoutKey, long defaultTimeout)
	{
		boolean reload = false;
		// The first call only records the start time and returns false; later calls compare
		// against it until clearTimeoutTags removes it.
		if (ObjectStore.getInstance().get(objectKey) != null)
		{
			long timeout;
			if (ObjectStore.getInstance().get(timeoutKey) == null)
			{
				timeout = defaultTimeout;
			} else {
				int miliSec = ((Integer)ObjectStore.getInstance().get(timeoutKey)).intValue();
				// A negative setting falls back to the default, zero disables the check, and a
				// positive value is in seconds.
				if (miliSec < 0)
				{
					timeout = defaultTimeout;
				} else if (miliSec <= 0)
				{
					//Similar to disable
					return reload;
				} else {
					timeout = miliSec * 1000L;
				}
			}
			long tCurrent = System.currentTimeMillis();
			long tStart = (Long)ObjectStore.getInstance().get(objectKey);
			if ((tCurrent - tStart) > timeout)
			{
				reload = true;
			}

		} else {
			ObjectStore.getInstance().put(objectKey, System.currentTimeMillis());
		}
		return reload;
	}

	/**
	 * Returns flag indicating whether the player stalled due to network reasons or any other reason causing the player to preparing for a long time when
	 * initializing or buffering when playing
	 * @param playerId object store ID for player
	 * @param videoData video data object representing video data associated with player
	 * @param defaultPreparingTimeout maximum preparing timeout (in ms) before initiating timeout notifications and re-initiating player
	 * @param defaultBufferingTimeout maximum buffering timeout (in ms) before initiating timeout notifications and re-initiating player
	 * @return flag indicating whether the player timeout has been hit
	 */
	public static boolean isReload(String playerId, VideoData videoData, long defaultPreparingTimeout, long defaultBufferingTimeout) 
	{
		boolean reload = false;
		// Playback state 2 uses the preparing timer and states 1 and 3 the buffering timer; any
		// other state clears both timers. A null state throws on unboxing.
		int playbackState = (Integer)videoData.getMetadata(VideoData.METADATA_PLAYBACK_STATE);
		switch (playbackState)
		{
		case 2:
			reload = checkReload(concatenate("UVP.videoPlayer.prepareStartTime_", playerId), concatenate("UVP.videoPlayer.prepareSetting_", playerId), defaultPreparingTimeout);
			break;
		case 1:
		case 3:
			reload = checkReload(concatenate("UVP.videoPlayer.bufferingStartTime_", playerId), concatenate("UVP.videoPlayer.bufferingSetting_", playerId), defaultBufferingTimeout);
			break;

		default:
			clearTimeoutTags(playerId);
		}

		return reload;
	}

	/**
	 * Force reload of player due to timeout preparing and notify event handler and analytics of unrecoverable error
	 * @param playerId object store ID for player
	 * @param videoPlayer player model
	 * @param videoData video data object representing video data associated with player
	 */
	public static void reload(String playerId, VideoPlayer videoPlayer, VideoData videoData)
	{
		//Live content is prepared again; other content reports a timeout error.
		synchronized (videoPlayer)
		{
			if (videoData.getLiveFlag())
			{
				clearTimeoutTags(playerId);
				if (UVPAPI.getInstance().isDebugMode())
				{
					LogManager.getInstance().debug(TAG, "Timeout: Auto ReLoad of Live Content");
				}
				videoPlayer.pushSurface();
				videoPlayer.prepare();
				videoPlayer.setPlayWhenReady(true, false);

				UVPEvent uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_AUTO_RELOAD);
				Util.sendEventNotification(uvpEvent);
				UVPEvent loadEndEvent = new UVPEvent(playerId, UVPEvent.EVENT_LOAD, UVPEvent.EVENT_SUB_END);
				Util.sendEventNotification(loadEndEvent);

				if (videoData.getMetadata(VideoData.METADATA_AUTO_RELOAD_COUNT) == null)
				{
					// Counts automatic live reloads for this content, starting at 1.
					videoData.setMetadata(VideoData.METADATA_AUTO_RELOAD_COUNT, 1L);
				} else {
					long events = (Long)videoData.getMetadata(VideoData.METADATA_AUTO_RELOAD_COUNT);
					videoData.setMetadata(VideoData.METADATA_AUTO_RELOAD_COUNT, ++events);
				}

				// An ad in progress gets closing events before the state is reset to content, so
				// listeners see the ad end.
				if (videoData.getAdFlag())
				{
					UVPEvent adEndEvent = new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_END);
					Util.sendEventNotification(adEndEvent);

					UVPEvent contentStartEvent = new UVPEvent(playerId, UVPEvent.EVENT_CONTENT, UVPEvent.EVENT_SUB_START);
					Util.sendEventNotification(contentStartEvent);
				}
				videoData.setMetadata(VideoData.METADATA_PLAYBACK_TYPE, "CONTENT");
				videoData.setMetadata(VideoData.METADATA_AD_START_TIME, null);
				videoData.setAdFlag(false);
				videoData.setVideoAd(null);

			} else {
				clearTimeoutTags(playerId);
				if (UVPAPI.getInstance().isDebugMode())
				{
					LogManager.getInstance().debug(TAG, "Timeout: Load Timeout Error of Non-Live Content");
				}
				UVPEvent uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_ERROR);
				UVPError playbackError = new UVPError(UVPError.ERROR_CLASS_CRITICAL, "Timeout Preparing Renderer", new Exception("Timeout Preparing Renderer"));				
				uvpEvent.setValue(playbackError);
				Util.sendEventNotification(uvpEvent);	
			}
		}

	}

	/**
	 * Return videoData associated with player.
	 * @param playerId object store ID for player
	 * @return VideoData object
	 */
	public static VideoData getVideoData(String playerId) 
	{
		return (VideoData)ObjectStore.getInstance().get(Util.getObjectStoreVideoDataId(playerId));
	}

	/**
	 * Make HTTP Post connection to client using content post data and optional set of parameters, and return resulting data
	 * @param playerId object store ID for player
	 * @param url URI string representing destination of HTTP Post
	 * @param postData post data to post to destination
	 * @param parameters optional set of parameters to attach to HTTP request 
	 * @throws IOException on error making HTTP POST call
	 * @return response data from server
	 */
	public static byte[] httpPost(String playerId, String url, byte[] postData,
			Map<String, String> parameters) throws IOException {
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = (HttpURLConnection) new URL(url).openConnection();
			urlConnection.setRequestMethod(HTTP_POST_METHOD);
			// Output is enabled only when there is a body; a null postData sends a POST with no
			// body.
			urlConnection.setDoOutput(postData != null);
			urlConnection.setDoInput(true);
			int miliSec = HTTP_TIMEOUT;
			if (ObjectStore.getInstance().get(concatenate("UVP.videoPlayer.prepareSetting_", playerId)) != null)
			{
				miliSec = ((Integer)ObjectStore.getInstance().get(concatenate("UVP.videoPlayer.prepareSetting_", playerId))).intValue();
				miliSec *= 1000;

			} 
			// A setting of zero or less leaves the platform default timeouts.
			if (miliSec > 0){
				urlConnection.setConnectTimeout(miliSec);
				urlConnection.setReadTimeout(miliSec);
			}
			if (parameters != null) {
				for (String name : parameters.keySet()) {
					urlConnection.setRequestProperty(name, parameters.get(name));
				}
			}
			urlConnection.setRequestProperty("Accept", "*/*");
			urlConnection.addRequestProperty("Connection", "close");

			if (postData != null) {
				urlConnection.setRequestProperty("Content-Length", String.valueOf(postData.length));
				
				OutputStream out = urlConnection.getOutputStream();
				try {
					out.write(postData);
				} finally {
					out.close();
				}
			}
			InputStream in = urlConnection.getInputStream();
			try {
				return com.google.android.exoplayer.util.Util.toByteArray(in);
			} finally {
				in.close();
			}
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}
	
	/**
	 * Constructs base parameter cache from base parameter values in raw unparsed structure
	 * @param baseParamStr base parameter values in raw unparsed structure
	 * @return Map cache containing specified parameter values
	 */
	public static Map<String, String> populateMapFromString(String baseParamStr)
	{
		Map<String, String> baseParameterMap = null;
		if (baseParamStr != null)
		{
			baseParameterMap = new HashMap<String, String>();
			// The raw string is kept under "baseParam"; a pair with that key overrides it.
			baseParameterMap.put("baseParam", baseParamStr);
			if (baseParamStr != null)
			{
				String keyVals[] = baseParamStr.split("\\|");
				for (String keyVal : keyVals)
				{
					// ":=" is tried first so a value containing "=" after ":=" stays intact;
					// otherwise the split is at the first "=". Parts with neither are skipped and
					// later duplicate keys win.
					if (keyVal.contains(":="))
					{
						String key = keyVal.substring(0, keyVal.indexOf(":="));
						String value = keyVal.substring(keyVal.indexOf(":=") + ":=".length());
						baseParameterMap.put(key, value);	
					} else if (keyVal.contains("="))
					{
						String key = keyVal.substring(0, keyVal.indexOf("="));
						String value = keyVal.substring(keyVal.indexOf("=") + "=".length());
						baseParameterMap.put(key, value);
					}
				}
			}
		}
		
		return baseParameterMap;
	}

	/**
	 * Returns default click through from cache for player
	 * @param playerId id value of player
	 * @return default click through
	 */
	public static String getDefaultClickthrough(String playerId) {
		if (ObjectStore.getInstance().get(concatenate("UVP.defaultClickthrough_", playerId)) != null)
		{
			return (String)ObjectStore.getInstance().get(concatenate("UVP.defaultClickthrough_", playerId));
		} else {
			return null;
		}
	}

	/**
	 * Returns list of all event type integers supported by system
	 * @return list of event types
	 */
	public static List<Integer> getAllEventTypes() {		
		// The event instance only gives getInt a receiver; static fields ignore it.
		UVPEvent uvpEventObj = new UVPEvent("", UVPEvent.EVENT_CUSTOM);						
		List<Integer> eventTypes = new ArrayList<Integer>();
		Field[] fieldArr = UVPEvent.class.getDeclaredFields();
		for (Field field : fieldArr)
		{
			String fieldName = field.getName().toUpperCase();
			// Fields starting EVENT_SUB_ are excluded so only top-level event types are listed;
			// inaccessible fields are skipped.
			if (fieldName.startsWith("EVENT_") && !fieldName.startsWith("EVENT_SUB_"))
			{
				try {
					eventTypes.add(Integer.valueOf(field.getInt(uvpEventObj)));
				} catch (IllegalAccessException e) {
				}
			}
		}
		return eventTypes;
	}
	
	/**
	 * Returns list of VideoThumbnail objects for the location; the list is currently always empty
	 * @param locationUrl location of the thumbnails
	 * @return list of VideoThumbnail objects
	 */
	public static List<VideoThumbnail> loadVideoThumbnails(String locationUrl) 
	{
		return new ArrayList<VideoThumbnail>();
	}
	

}
