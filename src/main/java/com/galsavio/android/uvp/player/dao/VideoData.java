/*
 * Holds what the player knows about one video: identity and source (content ids, URI, DRM,
 * activity), playback state (flags, bit rates, position, volume), subtitles per language, ad cue
 * points and inserted ads, and an open-ended metadata map keyed by the integer constants below.
 * Setters assign or put into maps without validation, and getters hand back the live maps and
 * lists, so callers share and mutate the same collections. Only the resource id is fixed at
 * construction.
 */
package com.galsavio.android.uvp.player.dao;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.galsavio.android.uvp.player.core.util.Util;
import com.google.android.exoplayer.text.Subtitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoData {
    private static final String TAG = VideoData.class.getName();

    /**
     * Ad Pods
     */
    public static final int METADATA_AD_PODS = 200;

    /**
     * Ad start time
     */
    public static final int METADATA_AD_START_TIME = 201;

    // Metadata keys for player
    /**
     * Playback type
     */
    public static final int METADATA_PLAYBACK_TYPE = 400;
    /**
     * Calculated bit rate
     */
    public static final int METADATA_CALCULATED_BITRATE = 402;
    /**
     * Playback bitrate
     */
    public static final int METADATA_PLAYBACK_BITRATE = 401;
    /**
     * Dropped frames
     */
    public static final int METADATA_PLAYBACK_DROPPED_FRAMES = 403;
    /**
     * Playback state changes
     */
    public static final int METADATA_PLAYBACK_STATE_CHANGES = 404;
    /**
     * Playback state
     */
    public static final int METADATA_PLAYBACK_STATE = 405;
    /**
     * Auto reload count
     */
    public static final int METADATA_AUTO_RELOAD_COUNT = 406;
    /**
     * Playback frame count
     */
    public static final int METADATA_PLAYBACK_FRAMES_COUNT = 407;
    /**
     * Playback dimensions
     */
    public static final int METADATA_PLAYBACK_DIMENSIONS = 408;

    // Metadata keys for mobile
    /**
     * Memory usage
     */
    public static final int METADATA_MEMORY_USAGE = 501;
    /**
     * Dimensions
     */
    public static final int METADATA_DIMENSIONS = 502;

    // Metadata keys for actions
    /**
     * Initialization time
     */
    public static final int METADATA_INIT_TIME = 606;
    /**
     * Total pause time
     */
    public static final int METADATA_PAUSE_TIME = 605;
    /**
     * Total pause duration
     */
    public static final int METADATA_PAUSE_DURATION = 602;
    /**
     * Total seek duration
     */
    public static final int METADATA_SEEK_DURATION = 603;
    /**
     * Mute
     */
    public static final int METADATA_VOLUME_MUTE = 600;
    /**
     * Volume
     */
    public static final int METADATA_VOLUME_LEVEL = 601;
    /**
     * Playback position
     */
    public static final int METADATA_PLAYBACK_POSITION = 604;
    /**
     * Total time
     */
    public static final int METADATA_TOTAL_TIME = 607;
    /**
     * Selected tracks
     */
    public static final int METADATA_SELECTED_TRACKS = 608;
    /**
     * Playback framerate
     */
    public static final int METADATA_PLAYBACK_FRAMERATE = 609;
    /**
     * Total data loaded during playback
     */
    public static final int METADATA_PLAYBACK_BYTES_LOADED = 610;

    // Metadata keys for miscellaneous data
    public static final int METADATA_ID_PLATFORM = 900;
    /**
     * Keys from every group land in the same metadataMap with Object values, so a reader must know
     * which type was stored under each key; the map does not record it.
     */
    public static final int METADATA_USER_AGENT = 901;
    public static final int METADATA_NETWORK_STATE = 902;
    public static final int METADATA_SUBTITLE_CUES = 903;
    public static final int METADATA_RESOURCE_PROVIDER = 904;

    // Metadata keys for VR360
    public static final int METADATA_VR360_INITIAL_YAW = 700;
    /**
     * The 700 block is shared: VR360 keys use 700 to 706 and the ad-only and seek-thumbnail keys
     * take 707 and 708, so new VR360 keys cannot simply continue the sequence.
     */
    public static final int METADATA_VR360_INITIAL_PITCH = 701;
    public static final int METADATA_VR360_STEREOSCOPIC = 702;
    public static final int METADATA_VR360_FRAME_RATE = 703;
    public static final int METADATA_VR360_PLAYBACK_DROPPED_FRAMES = 704;
    public static final int METADATA_VR360_3D = 705;
    public static final int METADATA_VR360_VIDEOPLAYER_FRAME = 706;

    // Metadata keys for uplynk
    /**
     * Ad only
     */
    public static final int METADATA_AD_ONLY = 707;
    /**
     * Seek thumbnails
     */
    public static final int METADATA_SEEK_THUMBNAILS = 708;


    // Metadata keys for buffer
    /**
     * Buffered position
     */
    public static final int METADATA_BUFFERED_POSITION = 1000;
    /**
     * Buffered percentage
     */
    public static final int METADATA_BUFFERED_PERCENTAGE = 1001;

    /**
     * Simple data class to convey DRM information
     */
    public static class DRM {
        /**
         * type is a plain int defaulting to 0, so a new DRM reports STANDARD until setType is
         * called.
         */
        public static final int DRM_TYPE_STANDARD = 0;
        public static final int DRM_TYPE_WIDEVINE = 1;
        public static final int DRM_TYPE_PLAYREADY = 2;

        /**
         * Audio DRM flag
         */
        private boolean audioDRMFlag;

        /**
         * URI data for DRM, e.g. URL
         */
        private String uri;

        /**
         * Type DRM as defined above
         */
        private int type;

        public boolean getAudioDRM() {
            return audioDRMFlag;
        }

        public void setAudioDRM(boolean audioDRMFlag) {
            this.audioDRMFlag = audioDRMFlag;

            return;
        }

        public String getUri() {
            return this.uri;
        }

        public void setUri(String uri) {
            this.uri = uri;

            return;
        }

        public int getType() {
            return this.type;
        }

        public void setType(int type) {
            this.type = type;

            return;
        }

        @Override
        public String toString() {
            String typeStr = "";
            // A type other than the three constants falls to default and leaves typeStr empty,
            // giving "TYPE=,URI=...".
            switch(type) {
                case DRM_TYPE_STANDARD: {
                    typeStr = "STANDARD";

                    break;
                }

                case DRM_TYPE_WIDEVINE: {
                    typeStr = "WIDEVINE";

                    break;
                }

                case DRM_TYPE_PLAYREADY: {
                    typeStr = "PLAYREADY";

                    break;
                }

                default: break;
            }

            // uri is concatenated directly, so an unset uri prints as "URI=null".
            return "TYPE=" + typeStr + ",URI=" + uri;
        }

    }

    /**
     * Activity
     */
    private Activity activity;

    /**
     * Name associated with the video
     */
    private String name;

    /**
     * Title associated with the video
     */
    private String title;

    /**
     * Thumbnail URI associated with the video
     */
    private String thumbnailUri;

    /**
     * DRM data
     */
    private DRM drm;

    /**
     * Metadata map
     */
    private final Map<Integer, Object> metadataMap;

    /**
     * Subtitle URI map
     */
    private final Map<String, String> subtitleUriMap;

    /**
     * Subtitles per language
     */
    private final Map<String, List<Subtitle>> subtitleMap;

    /**
     * Parameter map
     */
    private final Map<String, String> parameterMap;

    /**
     * Explicitly defined maximum bit rate
     */
    private long maxBitrate;

    /**
     * Explicitly defined initial bit rate at start of play
     */
    private long startBitrate;

    /**
     * The current bit rate
     */
    private long currentBitrate;

    /*
     * Subtitle language
     */
    private String subtitleLanguage;

    /**
     * Playing flag
     */
    private boolean playingFlag;

    /**
     * Initialized flag
     */
    private boolean initializedFlag;

    /**
     * Ad flag
     */
    private boolean adFlag;

    /*
     * Live flag
     */
    private boolean liveFlag;

    /**
     * VR360 flag
     */
    private boolean vr360Flag;

    /**
     * Enable audio track flag
     */
    private boolean enableAudioTrackFlag;

    /**
     * Resource ID for this video
     */
    private final long resourceId;

    /**
     * Content source id
     */
    private String contentSourceId;

    /**
     * Content Id
     */
    private String contentId;

    /**
     * External Content Id
     */
    private String contentExternalId;

    /**
     * Content type
     */
    private int contentType;

    /**
     * Content URI
     */
    private String contentUri;

    /**
     * Player position
     */
    private long playerPosition;

    /**
     * Volume level
     */
    private int volumeLevel;

    /**
     * Ad cue points
     */
    private List<Long> adCuePointList;

    /**
     * For inserted ads
     */
    private List<VideoAd> adList;

    /**
     * VideoAd object representing current ad being played
     */
    private VideoAd currentAd;

    /**
     * Only resourceId is required; ad and cue-point lists and all maps start empty, while drm,
     * title, name, contentUri, activity and currentAd start null and numeric fields start at 0.
     */
    @SuppressLint("UseSparseArrays")
    public VideoData(long resourceId) {
        // Lists are created up front so getAdList and getAdCuePoints return an empty list, not
        // null, until replaced.
        this.adList = new ArrayList<VideoAd>();
        this.adCuePointList = new ArrayList<Long>();

        this.metadataMap = new HashMap<Integer, Object>();
        this.subtitleUriMap = new HashMap<String, String>();
        this.subtitleMap = new HashMap<String, List<Subtitle>>();
        this.parameterMap = new HashMap<String, String>();

        this.resourceId = resourceId;

        // These explicit assignments match Java's defaults; fields not listed, such as vr360Flag,
        // initializedFlag and currentBitrate, also start false or 0.
        this.maxBitrate = 0;
        this.startBitrate = 0;
        this.subtitleLanguage = null;
        this.playingFlag = false;
        this.adFlag = false;
        this.liveFlag = false;
        this.contentSourceId = null;

        return;
    }

    public void setThumbnailUri(String uri) {
        this.thumbnailUri = uri;

        return;
    }

    public String getThumbnailUri() {
        return this.thumbnailUri;
    }

    public String getContentSourceId() {
        return this.contentSourceId;
    }

    public void setContentSourceId(String contentSourceId) {
        this.contentSourceId = contentSourceId;

        return;
    }

    public long getResourceId() {
        return this.resourceId;
    }

    /**
     * Starts false, as enableAudioTrackFlag has no explicit initializer.
     */
    public boolean isAudioTrackEnabled() {
        return this.enableAudioTrackFlag;
    }

    public void setAudioTrackEnabled(boolean flag) {
        this.enableAudioTrackFlag = flag;

        return;
    }

    /**
     * Returns the live list; after setAdCuePoints(null) this returns null rather than an empty
     * list.
     */
    public List<Long> getAdCuePoints() {
        return this.adCuePointList;
    }

    /**
     * Stores the given list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setAdCuePoints(List<Long> cuePointList) {
        this.adCuePointList = cuePointList;

        return;
    }

    public void setVR360Flag(boolean vr360Flag) {
        this.vr360Flag = vr360Flag;

        return;
    }

    public boolean isVR360() {
        return this.vr360Flag;
    }

    /**
     * The live flag has only this setter and getLiveFlag; it starts false.
     */
    public void setLive(boolean flag) {
        this.liveFlag = flag;

        return;
    }

    /**
     * Starts false and changes only through setPlaying.
     */
    public boolean isPlaying() {
        return this.playingFlag;
    }

    public void setPlaying(boolean playingFlag) {
        this.playingFlag = playingFlag;

        return;
    }

    /**
     * Replaces any value already stored under the key; a null value is stored as an entry too.
     */
    public void setMetadata(Integer id, Object value) {
        this.metadataMap.put(id, value);

        return;
    }

    public void setParameter(String key, String value) {
        this.parameterMap.put(key, value);

        return;
    }

    /**
     * Returns the live parameter map, so entries put through it behave the same as those from
     * setParameter.
     */
    public Map<String, String> getParameters() {
        return this.parameterMap;
    }

    /**
     * Puts null under the language instead of removing it, so getSubtitle then returns null and
     * the next setSubtitle starts a fresh list; a null language is ignored.
     */
    public void clearSubtitle(String language) {
        if(language != null) {
            this.subtitleMap.put(language, null);
        }

        return;
    }

    /**
     * Appends to the language's list, creating it when absent or cleared; a null subtitle is
     * ignored, so two non-null calls for "en" yield a list of two entries.
     */
    public void setSubtitle(String language, Subtitle subtitle) {
        if(subtitle != null) {
            List<Subtitle> subList = this.subtitleMap.get(language);
            if(subList == null) {
                subList = new ArrayList<Subtitle>();
                this.subtitleMap.put(language, subList);
            }

            subList.add(subtitle);
        }

        return;
    }

    /**
     * Null or empty URIs are dropped, so setSubtitleUri("en", "") does not remove an earlier "en"
     * URI, while a non-empty URI replaces it.
     */
    public void setSubtitleUri(String language, String trackUri) {
        if(trackUri != null) {
            if(trackUri.length() > 0) {
                this.subtitleUriMap.put(language, trackUri);
            }
        }

        return;
    }

    public int getVolumeLevel() {
        return this.volumeLevel;
    }

    /**
     * Stored as given; no range is applied here.
     */
    public void setVolumeLevel(int volLevel) {
        this.volumeLevel = volLevel;

        return;
    }

    public VideoAd getVideoAd() {
        return this.currentAd;
    }

    /**
     * The current ad is held separately from adList and is not checked to be one of its entries.
     */
    public void setVideoAd(VideoAd currentAd) {
        this.currentAd = currentAd;
    }

    public long getPlayerPosition() {
        return this.playerPosition;
    }

    public void setPlayerPosition(long playerPosition) {
        this.playerPosition = playerPosition;

        return;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;

        return;
    }

    public long getMaxBitrate() {
        return this.maxBitrate;
    }

    public void setMaxBitrate(long maxRate) {
        this.maxBitrate = maxRate;

        return;
    }

    public long getStartBitrate() {
        return this.startBitrate;
    }

    public void setStartBitrate(long startRate) {
        this.startBitrate = startRate;

        return;
    }

    /**
     * Returns the live metadata map, not a copy.
     */
    public Map<Integer, Object> getMetadata() {
        return this.metadataMap;
    }

    /**
     * Returns null both for a missing key and for a key stored with null.
     */
    public Object getMetadata(Integer key) {
        return this.metadataMap.get(key);
    }

    public boolean getAdFlag() {
        return this.adFlag;
    }

    public void setAdFlag(boolean flag) {
        this.adFlag = flag;

        return;
    }

    public boolean getLiveFlag() {
        return this.liveFlag;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;

        return;
    }

    /**
     * Null both when the language never had a subtitle and after clearSubtitle.
     */
    public List<Subtitle> getSubtitle(String language) {
        return this.subtitleMap.get(language);
    }

    public String getSubtitleSelected() {
        return this.subtitleLanguage;
    }

    /**
     * Stores the language name only; it is not checked against either subtitle map.
     */
    public void setSubtitleSelected(String subtitleLanguage) {
        this.subtitleLanguage = subtitleLanguage;

        return;
    }

    /**
     * Builds a new list from the subtitle URI keys, so a language with entries in subtitleMap but
     * no URI is not listed, order follows HashMap iteration, and changing the result leaves this
     * object untouched.
     */
    public List<String> getSubtitleLanguages() {
        List<String> languages = new ArrayList<String>();

        for(String key : this.subtitleUriMap.keySet()) {
            languages.add(key);
        }

        return languages;
    }

    public List<VideoAd> getAdList() {
        return adList;
    }

    /**
     * Replaces the list reference, as setAdCuePoints does.
     */
    public void setAdList(List<VideoAd> adList) {
        this.adList = adList;
    }

    public String getSubtitleUri(String language) {
        return this.subtitleUriMap.get(language);
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Holds a direct reference to the activity for as long as this object keeps it.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;

        return;
    }

    public String getContentId() {
        return this.contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;

        return;
    }

    public String getContentExternalId() {
        return this.contentExternalId;
    }

    public void setContentExternalId(String contentExternalId) {
        this.contentExternalId = contentExternalId;

        return;
    }

    public String getContentUri() {
        return this.contentUri;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;

        return;
    }

    public DRM getDrm() {
        return this.drm;
    }

    public void setDrm(DRM drm) {
        this.drm = drm;

        return;
    }

    public int getContentType() {
        return this.contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;

        return;
    }

    /**
     * currentBitrate is kept apart from maxBitrate and startBitrate and is not limited by them
     * here.
     */
    public long getCurrentBitrate() {
        return this.currentBitrate;
    }

    public void setCurrentBitrate(long currentBitrate) {
        this.currentBitrate = currentBitrate;

        return;
    }

    /**
     * Starts false; only setInitialized changes it.
     */
    public boolean getInitialized() {
        return this.initializedFlag;
    }

    public void setInitialized(boolean flag) {
        this.initializedFlag = flag;

        return;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Fields are joined as Key=value pairs separated by commas; Name, Title, ContentURI and
        // DRM are wrapped in brackets so a comma inside one of them stays within its brackets.
        result.append("Id=").append(Util.emptyIfNull(getContentId())).append(",ExtId=").append(Util.emptyIfNull(getContentExternalId()));
        result.append(",Type=").append(Util.getContentTypeString(getContentType()));
        result.append(",Live=").append(getLiveFlag()).append(",Name=[").append(Util.emptyIfNull(getName()));
        result.append("],Title=[").append(Util.emptyIfNull(getTitle()));
        result.append("],VR360=").append(isVR360()).append(",ContentURI=[").append(Util.emptyIfNull(getContentUri()));
        // A null drm passes an empty string to Util.emptyIfNull; otherwise the bracket holds
        // DRM.toString, e.g. "TYPE=WIDEVINE,URI=...".
        result.append("],DRM=[").append(Util.emptyIfNull(getDrm() != null ? getDrm().toString() : "")).append("]");

        return result.toString();
    }

}
