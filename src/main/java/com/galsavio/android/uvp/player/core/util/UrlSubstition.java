package com.galsavio.android.uvp.player.core.util;

import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

/**
 * Class that will perform substitution on the URL before it is sent to the resource provider
 *
 */
public class UrlSubstition {
    /**
     * These tag strings are matched case-sensitively and only at their first occurrence in the
     * URL.
     */
    private static final String TAG = UrlSubstition.class.getName();
    private static final String MPX_REF_ID_TAG = "MPXREFID";
    private static final String TIMESTAMP_TAG = "[timestamp]";
    private static final String PPID_TAG = "ppid";
    private static final String CUSTOM_PARAMS = "cust_params";
    private static final String URL_PARAM_DELIMITER = "&";
    private static final String URL_PARAM_EQUAL = "=";

    /**
     * This method will perform the following substitutions for the urlStr
     *   Replace MPXREFID with the MPX Content ID that gets dynamically set
     *   Add ppid if not present
     *   Replace timestamp  = current time in milliseconds from 1970
     *   Add or extend cust_params with the configured custom params
     *
     * @param urlStr The URL with the substitution tags
     * @param applicationData The configured key/value pairs that will be mapped to params
     * @param sessionData The session data (not used)
     * @param videoData The current content
     * @return String The URL with the tags substituted
     */
	public static String applySubstitutions(String urlStr, ApplicationData applicationData, SessionData sessionData, VideoData videoData) {
		
	    if (UVPAPI.getInstance().isDebugMode()) {
	        LogManager.getInstance().debug(TAG, Util.concatenate("Before URL Subtitutions: ", urlStr));
	    }
		
		// Replace the MPXREFID with the dynamic content id
		String preMpxRefId = getSubstring(urlStr, MPX_REF_ID_TAG, true);
		// Only the first MPXREFID is replaced. If the external id is null, the concatenate result
		// depends on Util.concatenate.
		if (preMpxRefId != null) {
			String postMpxRefId = getSubstring(urlStr, MPX_REF_ID_TAG, false);
			String externalId = videoData.getContentExternalId();
			urlStr = Util.concatenate(preMpxRefId, externalId, postMpxRefId);
		}
		
		// Add PPID if not there already
		if (!urlStr.contains(PPID_TAG)) {
			// The ppid check is a plain substring test, so any occurrence of "ppid" anywhere in
			// the URL suppresses the append. A missing PPID appends an empty "&ppid=".
			String encodedPpid = Util.urlEncode(Util.emptyIfNull(applicationData.getMetadata(ApplicationData.PPID)));
			urlStr = Util.concatenate(urlStr, URL_PARAM_DELIMITER, PPID_TAG, URL_PARAM_EQUAL, encodedPpid);
		}
		
		// Check to see if there is anything to be replaced with the current time
		if (urlStr.contains(TIMESTAMP_TAG)) {
			// Only the first "[timestamp]" is replaced. For example, "a[timestamp]b" becomes
			// "a1700000000000b" when the time is 1700000000000.
			String preTimeStamp = urlStr.substring(0, urlStr.indexOf(TIMESTAMP_TAG));
			String postTimeStamp= urlStr.substring(urlStr.indexOf(TIMESTAMP_TAG) + TIMESTAMP_TAG.length());
			long timeStamp = System.currentTimeMillis();
			urlStr = Util.concatenate(preTimeStamp, timeStamp, postTimeStamp);
		}
		
		// Add the custom params, or append them to an existing cust_params value
		if (!urlStr.contains(CUSTOM_PARAMS)) {
			String encodedCustomParams = Util.urlEncode(Util.emptyIfNull(applicationData.getMetadata(ApplicationData.CUSTOM_PARAMS)));
			urlStr = Util.concatenate(urlStr, URL_PARAM_DELIMITER, CUSTOM_PARAMS, URL_PARAM_EQUAL, 
					encodedCustomParams);
		} else {
			// The text is split at the first "cust_params". For example, with configured params
			// "x=1", "u?cust_params=a%3Db&z=2" becomes "u?&cust_params=a%3Db%26x%3D1&z=2". A missing
			// "&" is added before cust_params, and postParams already starts with "&".
			String preCustomParam = getSubstring(urlStr, CUSTOM_PARAMS, true);
			String postCustomParam = getSubstring(urlStr, CUSTOM_PARAMS, false);
			String customParam;
			String postParams;
			
			int idx = postCustomParam.indexOf(URL_PARAM_DELIMITER);
			if (idx > -1) {
				customParam = postCustomParam.substring(0, idx);
				postParams = postCustomParam.substring(idx);
			} else {
				customParam = postCustomParam;
				postParams = "";
			}
			String customParamEqual = "";
			// An '=' is added only when the existing value does not already start with one, such
			// as a bare "cust_params" at the end of the URL.
			if (!customParam.startsWith(URL_PARAM_EQUAL)) {
				customParamEqual = URL_PARAM_EQUAL;
			}
			
			String encodedCustomParams = Util.urlEncode(Util.emptyIfNull(applicationData.getMetadata(ApplicationData.CUSTOM_PARAMS)));
			String customParamAmper = "";
			if (!preCustomParam.endsWith(URL_PARAM_DELIMITER)) {
				customParamAmper = URL_PARAM_DELIMITER;
			}
			String customParamSeparator = "";
			String existingValue = customParamEqual.isEmpty() ? customParam.substring(URL_PARAM_EQUAL.length()) : customParam;
			if (!existingValue.isEmpty() && !encodedCustomParams.isEmpty()) {
				customParamSeparator = Util.urlEncode(URL_PARAM_DELIMITER);
			}
			
			urlStr = Util.concatenate(preCustomParam, customParamAmper, CUSTOM_PARAMS, customParamEqual, customParam, customParamSeparator, encodedCustomParams, postParams);			
		}
		
		
        if (UVPAPI.getInstance().isDebugMode()) {
            LogManager.getInstance().debug(TAG, Util.concatenate("After URL Subtitutions: ", urlStr));
        }

        return urlStr;
	} // End of applySubstitutions()
	
	/**
	 * Get the substring of the url string before or after the key
	 * @param urlStr The url string to look for the string in
	 * @param key The key to search for
	 * @param preParam True for the pre-param, false for the post param
	 * @return The sub string or null if not found
	 */
	private static String getSubstring(String urlStr, String key, boolean preParam) {
		String retVal = null;
		int idx = urlStr.indexOf(key);
		if (idx > -1) {
			if (preParam) {
				retVal = urlStr.substring(0, idx);
			} else {
				retVal = urlStr.substring(idx + key.length());
			}
		}
		return retVal;
	} // End of getSubstring()
} // End of UrlSubstition()
