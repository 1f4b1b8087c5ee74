package com.renvivex.interactive.android.uvp;

import android.util.Log;

import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Gets a HLS variant based on the given client capabilities and HLS content
 */
public class HLSVariant {

	/**
	 * Positional placeholders filled with String.replace. A value that itself contains a later
	 * placeholder such as "$2" gets replaced again by the next call.
	 */
	private static final String adVariantCall = "$0/pacific/Request.jsp?command=getAdVariant;ad=$1;aspect=$2;partner=$3;ua=$4";
	private static final String contentVariantCall = "$0/pacific/Request.jsp?command=getContentVariant;content=$1;aspect=$2;partner=$3;bitrate=$4;ua=$5";

	public static final String HLSFileExtension = ".m3u8";
	public static final String HTTPProtocol = "http://";
	private AdManager adMgr;
	private String pacificInstance;

	public HLSVariant(String pacificInstance, AdManager adMgr) {

		this.adMgr = adMgr;
		this.pacificInstance = pacificInstance;
	}

	/**
	 * extracts the bitrate following the last underscore of the url
	 * 
	 * @return the bitrate or null if the url has no underscore
	 */
	private String extractBitrate(String url) {

		// Cuts at the first ".m3u8", not necessarily the suffix, if the text appears earlier in
		// the URL.
		if (url.endsWith(HLSFileExtension))
			url = url.substring(0, url.indexOf(HLSFileExtension));

		// "clip_1200.m3u8" gives "1200"; with no underscore the result is null and that URL adds
		// no bitrate.
		int n = url.lastIndexOf("_");
		if (n > -1)
			return url.substring(n + 1);

		return null;
	}

	/**
	 * Returns a variant url for the given ad and content.
	 * 
	 * @param adIndex
	 *            Ad Index for the given ad from the ad provider
	 * @param contentURLs
	 *            content urls used when no ad index is given
	 * @param partner
	 *            partner requesting the variant
	 * @param aspectRatio
	 *            aspect ratio of the requested variant
	 * @param userAgent
	 *            user agent
	 * @param urlFlag
	 *            if true, the variant request url is returned instead of
	 *            the response of the request
	 * @return the variant url, or an empty string on failure
	 */
	public String getVariant(int adIndex, List<String> contentURLs, String partner, String aspectRatio, String userAgent,
			boolean urlFlag) {
		String url = "";

		try {

			// get ad variant
			if (adIndex > -1) {
				Map<String, List<String>> mediaUrls;

				mediaUrls = adMgr.getVASTComponent(AdManager.ComponentTypeEnum.MEDIAFILE, adIndex);

				// Only the first media file is used. A map without a "media" key throws here,
				// which the outer catch turns into "".
				if (mediaUrls.size() > 0) {
					List<String> mediaFiles = mediaUrls.get("media");
					if (mediaFiles.size() > 0) {
						url = mediaFiles.get(0);
						if (url.endsWith(HLSFileExtension)) {
							url = adVariantCall.replace("$0", pacificInstance).replace("$1", mediaFiles.get(0))
									.replace("$2", aspectRatio).replace("$3", partner).replace("$4", userAgent);
							if (!url.startsWith(HTTPProtocol) && !url.startsWith("https://"))
								url = HTTPProtocol + url;

							if (urlFlag)
								return url;
							else
								return Util.makeHTTPCall(new URL(url), true);
						} else {
							// A non-HLS ad file is returned directly, with no variant request.
							if (!url.startsWith(HTTPProtocol) && !url.startsWith("https://"))
								url = HTTPProtocol + url;
							return url;
						}
					}
				}
			}
			// get content variant
			else {

				// just choose the first one and make a collection of their
				// bitrates
				String hlsUrl = null;
				String bitrate = null;
				if (contentURLs.size() > 0) {
					for (String curl : contentURLs) {

						// The first URL that does not end in ".m3u8" is returned at once, even if
						// HLS URLs came before it.
						if (curl.endsWith(HLSFileExtension)) {
							if (hlsUrl == null)
								hlsUrl = curl;

							String currBitrate = extractBitrate(curl);
							if (currBitrate != null) {
								if (bitrate == null)
									bitrate = currBitrate;
								else
									bitrate += "," + currBitrate;
							}
						}
						// a fixed bitrate file - return this url
						else {
							if (!curl.startsWith(HTTPProtocol) && !curl.startsWith("https://"))
								curl = HTTPProtocol + curl;
							return curl;
						}
					}

					if (hlsUrl != null) {

						// Uses contentURLs.get(0), not hlsUrl; they differ only when an HLS URL
						// was not first, which the early return above rules out. With no bitrate
						// found, the bitrate parameter is left empty.
						url = contentVariantCall.replace("$0", pacificInstance).replace("$1", contentURLs.get(0))
								.replace("$2", aspectRatio).replace("$3", partner).replace("$4", bitrate == null ? "" : bitrate)
								.replace("$5", userAgent);
						if (!url.startsWith(HTTPProtocol) && !url.startsWith("https://"))
							url = HTTPProtocol + url;

						if (urlFlag)
							return url;
						else
							return Util.makeHTTPCall(new URL(url), true);
					}
				}
			}
		} catch (Exception e) {
			Log.wtf("CBSi Player", "Exception(HLSVariant.getVariant): " + e.getMessage());
		}
		// Every failure and every empty input path ends here with an empty string.
		return "";
	}

};
