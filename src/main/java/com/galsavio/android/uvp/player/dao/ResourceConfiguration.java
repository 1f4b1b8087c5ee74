/*
 * Holds the settings for one playable resource. These are the Activity that owns it, a sequence
 * id, a map from the integer keys below to string values, a provider code, and played, VR360 and
 * local-asset flags. The constructor gives the companion VideoData the same id, so the two can be
 * matched later. Every setting is kept as a String under its key, so numeric and boolean options
 * are stored as text.
 */
package com.galsavio.android.uvp.player.dao;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.galsavio.android.uvp.player.core.util.Util;

import java.util.HashMap;
import java.util.Map;

public class ResourceConfiguration {
	// Tag used when outputting to log
	private static final String TAG = ResourceConfiguration.class.getName();
	
	// Resource Provider Types
	public static final int NO_PROVIDER = 0;
	/**
	 * Provider codes for setProvider. setProvider accepts any int without checking it against this
	 * list.
	 */
	public static final int URL_PROVIDER = 1;
    public static final int PLATFORM_PROVIDER = 2;
    public static final int MDIALOG_PROVIDER = 3;
    public static final int SYNCBAK_PROVIDER = 4;
    public static final int IMA_PROVIDER = 5;
    public static final int DAI_PROVIDER = 6;
    public static final int VAST_PROVIDER = 7;
    
    // dao	
    public static final int P_ID = 100;
    public static final int MPX_ID = 101;
    public static final int DAI_ID = 102;
    public static final int URL = 103;
    public static final int SUBTITLE_URL = 104;
    public static final int SUBTITLE_LANGUAGE = 105;
    public static final int TITLE = 106;
    public static final int NAME = 107;
    public static final int PPID = 108;
    public static final int ID = 109;
    public static final int VIDEO_SOURCE_ID = 110;
    public static final int CONNECTION_TYPE = 500;
    public static final int CONNECTION_TYPE_NONE = 501;
    public static final int CONNECTION_TYPE_WIRED = 502;
    public static final int CONNECTION_TYPE_WIFI = 503;
    public static final int CONNECTION_TYPE_CELLULAR = 504;
    public static final int LIVE = 400;
    public static final int VOLUME_LEVEL = 401;
    public static final int PARTNER = 300;
    public static final int SUBSCRIPTION_LEVEL = 301;
    public static final int SUBSCRIPTION_STATUS = 302;
    public static final int USER_ID = 303;
    public static final int NETWORK = 304;
    public static final int APP_SECTION = 305;
    public static final int SUB_DOMAIN = 200;
    public static final int API_KEY = 201;
    public static final int APP_KEY = 202;
    public static final int MANIFEST_TYPE = 203;
	public static final int MANIFEST_TYPE_LOW = 204;
	public static final int MANIFEST_TYPE_MEDIUM = 205;
	public static final int MANIFEST_TYPE_HIGH = 206;
	public static final int CUSTOM_PARAMS = 601;
	public static final int AD_TAG_URL = 600;
	public static final int PLAY_PREROLL = 602;
	public static final int DRM_URL = 603;
	public static final int DRM_TYPE = 604;
	public static final int DRM_AUDIO = 605;
	public static final int ENABLE_AUDIO = 606;
	public static final int RESUME_POSITION = 607;
	public static final int DEFAULT_AD_CLICKTHROUGH = 608;
	public static final int VR360_INITIAL_LATITUDE = 900;
	public static final int VR360_INITIAL_LONGITUDE = 901;
	public static final int VR360_STEREOSCOPIC = 902;
	public static final int VR360_3D = 903;

    // Meta data for each resource
	private final Activity activity;
	private final Map<Integer, String> metadata;
	private final VideoData videoData;
	private final long id;
	/**
	 * Starts at 0, which is NO_PROVIDER, until setProvider is called. vr360Flag likewise starts
	 * false, since the constructor does not set it.
	 */
	private int provider;
	private boolean playedFlag;
	private boolean vr360Flag;
	private boolean localAssetFlag;

    /**
     * Constructor
     */
    @SuppressLint("UseSparseArrays")
	public ResourceConfiguration(Activity activity) {
    	this.activity = activity;
    	// The id is read once and then passed to VideoData. This ties the configuration and its
    	// VideoData to the same number for as long as both exist.
    	id = Util.getSequenceId();
        metadata = new HashMap<Integer, String>();
        videoData = new VideoData(id);
        playedFlag = false;
        localAssetFlag = false;
    } // End of ResourceConfiguration()

    public long getId() {
    	return this.id;
    }
    
    public void setLocalAssetFlag(boolean localAssetFlag) {
    	this.localAssetFlag = localAssetFlag;
    }
    
    public boolean isLocalAsset() {
    	return this.localAssetFlag;
    }
    
    public void setVR360Flag(boolean vr360Flag) {
    	this.vr360Flag = vr360Flag;
    }
    
    public boolean isVR360() {
    	return this.vr360Flag;
    }
    
    public void setPlayedFlag(boolean playedFlag) {
    	this.playedFlag = playedFlag;
    }

	public boolean isPlayed() {
    	return this.playedFlag;
    }

    public void setMetadata(Integer key, String value) {
        // Setting a key again overwrites its earlier value. A null value is stored and then reads
        // back as null, the same result as for a key that was never set.
        metadata.put(key, value);
    } // End of setMetadata()
    
    public Activity getActivity() {
    	return this.activity;
    }
    
    public String getMetadata(Integer key) {
        return metadata.get(key);
    } // End of getMetadata()
    
    /**
     * Returns the live map, not a copy. Changes made through it alter this configuration's
     * settings directly.
     */
    public Map<Integer, String> getMetadata() {
    	return this.metadata;
    }

	public int getProvider() {
		return provider;
	}

	public void setProvider(int provider) {
		this.provider = provider;
	}

	public VideoData getVideoData() {
		return videoData;
	}
}
