/*
 * Defines the string keys the player uses to store and look up shared objects in ObjectStore, one
 * intent flag for starting activities, and a check that tells whether a key belongs to this
 * reserved set. Most keys are "UVP." plus a name. Those ending in "_" are matched by prefix, so
 * any text after the underscore still counts as reserved; "UVP.videoData_42" is one example.
 */
package com.galsavio.android.uvp.player.core.util;

import android.content.Intent;

/**
 * Holds only static constants and one static check, so it keeps no state between calls.
 */
public class InternalIDs {
    // Prefix that will be applied to the keys used in the ObjectStore
    public static final String PREFIX_TAG = "UVP.";

    // Keys used in the ObjectStore
    public static final String VIDEO_DATA_TAG = PREFIX_TAG + "videoData_";

    public static final String EXTRA_DATA_TAG = PREFIX_TAG + "extraData_";

    public static final String SESSION_DATA_TAG = PREFIX_TAG + "sessionData";

    public static final String VIDEO_PLAYER_CUSTOM_THREAD_TAG = PREFIX_TAG + "videoPlayer.CustomThread_";

    public static final String UVPAPI_PLAYER_POSITION_TAG = PREFIX_TAG + "uvpApi.PlayerPosition_";

    public static final String START_PLAYER_TAG = PREFIX_TAG + "resourceProviderRouter.startPlayer_";

    public static final String THREAD_ID_TAG = PREFIX_TAG + "videoPlayer.thread_";

    public static final String PREPARING_START_TIME_TAG = PREFIX_TAG + "videoPlayer.prepareStartTime_";

    public static final String BUFFERING_START_TIME_TAG = PREFIX_TAG + "videoPlayer.bufferingStartTime_";

    public static final String BUFFERING_TIMEOUT_SETTING_TAG = PREFIX_TAG + "videoPlayer.bufferingSetting_";

    public static final String PREPARING_TIMEOUT_SETTING_TAG = PREFIX_TAG + "videoPlayer.prepareSetting_";

    // Note: this key does not carry the common prefix
    public static final String CRITICAL_ERROR_CACHE_TAG = "videoPlayer.criticalError_";

    public static final String CUSTOM_CONTROLS_LOGIC_TAG = PREFIX_TAG + "videoPlayer.controlLogic_";

    /**
     * This key, like APPLICATION_DATA_TAG and SESSION_DATA_TAG, has no trailing underscore.
     * Because matching is by prefix, a longer id that begins with the full key, such as
     * "UVP.contentTypeMap2", is also reserved.
     */
    public static final String CONTENT_TYPE_MAP_TAG = PREFIX_TAG + "contentTypeMap";

    public static final String APPLICATION_DATA_TAG = PREFIX_TAG + "applicationData";

    public static final String AUDIO_SESSION_ID_TAG = PREFIX_TAG + "audioSessionId_";

    public static final String AUDIO_EQUALIZER_TAG = PREFIX_TAG + "audioEqualizer_";

    public static final String AUDIO_VIRTUALIZER_TAG = PREFIX_TAG + "audioVirtualizer_";

    public static final String DRM_PARAMS_TAG = PREFIX_TAG + "drmParams_";

    public static final String LICENSE_ACQUIRE_URI_TAG = PREFIX_TAG + "licenseAcquireUri_";

    public static final String MAX_REDIRECTS_TAG = PREFIX_TAG + "maxRedirects_";

    public static final String PLAYBACK_DONE_TAG = PREFIX_TAG + "playbackDone_";

    public static final String RENDERER_STATE_TAG = PREFIX_TAG + "rendererState_";

    public static final String PLAYER_THREAD_DONE_TAG = PREFIX_TAG + "playerDone_";

    public static final String DEFAULT_CLICKTHROUGH_TAG = PREFIX_TAG + "defaultClickthrough_";

    public static final String TRACKING_PLAYER_ID_TAG = PREFIX_TAG + "trackingPlayerId_";

    // Intent flags for starting a new activity
    public final static int INTENT_FLAGS = Intent.FLAG_ACTIVITY_SINGLE_TOP;

    /**
     * Determine if a key is a reserved key
     * @param id key to determine if reserved
     * @return boolean
     */
    public static boolean isReservedIdTag(String id) {
        // A null id throws NullPointerException at the first startsWith. PREFIX_TAG is one of the
        // tested prefixes, so every id starting with "UVP." returns true, for example "UVP.foo".
        // CRITICAL_ERROR_CACHE_TAG is the only listed key that widens the set beyond that, so
        // "videoPlayer.criticalError_7" is reserved as well. Matching is case-sensitive, so
        // "uvp.videoData_1" returns false. The || chain stops at the first prefix that matches.
        return id.startsWith(VIDEO_DATA_TAG) || id.startsWith(EXTRA_DATA_TAG) || id.startsWith(VIDEO_PLAYER_CUSTOM_THREAD_TAG) ||
               id.startsWith(UVPAPI_PLAYER_POSITION_TAG) || id.startsWith(START_PLAYER_TAG) || id.startsWith(THREAD_ID_TAG) ||
               id.startsWith(PREPARING_START_TIME_TAG) || id.startsWith(BUFFERING_START_TIME_TAG) || id.startsWith(BUFFERING_TIMEOUT_SETTING_TAG) || 
               id.startsWith(PREPARING_TIMEOUT_SETTING_TAG) || id.startsWith(CRITICAL_ERROR_CACHE_TAG) || id.startsWith(CUSTOM_CONTROLS_LOGIC_TAG) || 
        	   id.startsWith(CONTENT_TYPE_MAP_TAG) || id.startsWith(APPLICATION_DATA_TAG) || id.startsWith(SESSION_DATA_TAG) || 
               id.startsWith(AUDIO_SESSION_ID_TAG) || id.startsWith(AUDIO_EQUALIZER_TAG) || id.startsWith(DRM_PARAMS_TAG) || 
               id.startsWith(MAX_REDIRECTS_TAG) || id.startsWith(LICENSE_ACQUIRE_URI_TAG) || id.startsWith(PLAYBACK_DONE_TAG) || 
               id.startsWith(PREFIX_TAG) || id.startsWith(RENDERER_STATE_TAG) || id.startsWith(PLAYER_THREAD_DONE_TAG) ||
               id.startsWith(AUDIO_VIRTUALIZER_TAG) ||  id.startsWith(DEFAULT_CLICKTHROUGH_TAG) || id.startsWith(TRACKING_PLAYER_ID_TAG);
    }
}
