/*
 * Supplies ExoPlayer's MediaDrm layer with Widevine device provisioning and license (key)
 * requests, each handed to Util.httpPost under the player id. The constructor builds one header
 * map: a binary Content-Type, the User-Agent, and any per-player drmParams read from ObjectStore.
 * It also takes a fallback license URI from the VideoData. Unlike the PlayReady callback, the same
 * headers go with provisioning requests as well as key requests, and no SOAPAction is set.
 */
package com.galsavio.android.uvp.player.callback;

import android.annotation.TargetApi;
import android.text.TextUtils;

import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.google.android.exoplayer.drm.ExoMediaDrm;
import com.google.android.exoplayer.drm.MediaDrmCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Widevine DRM Callback for Provisional and Key Requests
 */
@TargetApi(18)
public class WidevineMediaDrmCallback implements MediaDrmCallback {
	
	/** MIN SDK Level */
    public static final int MIN_SDK = 18;

    /** TAG Constant */
    private static final String TAG = WidevineMediaDrmCallback.class.getName();
    
    /** User Agent Key Constant */
    private static final String USER_AGENT_KEY = "User-Agent";
    
    /** Content-Type Key Constant */
    private static final String CONTENT_TYPE_KEY = "Content-Type";
    
    /** Content-Type Value Constant */
    private static final String CONTENT_TYPE_VALUE = "application/octet-stream";
    
    /** Player Instance Id */
    private final String playerId;
    
    /** Customize Widevine DRM License URI */
    private final String licenseUri;
    
    /** Key Request Properties */
    private final Map<String, String> keyRequestProperties;
    
    /** Video Data */
    private final VideoData videoData;

    /**
     * Constructor
     * 
     * @param playerId Player Instance Id
     * @param videoData Video Data
     */
    public WidevineMediaDrmCallback(String playerId, VideoData videoData) {
        this.playerId = playerId;
        this.videoData = videoData;
        keyRequestProperties = new HashMap<String, String>();
        keyRequestProperties.put(CONTENT_TYPE_KEY, CONTENT_TYPE_VALUE);
        // Fixed headers are inserted first, so drmParams entries with the same name are ignored.
        // videoData must be non-null, since its activity supplies the User-Agent.
        keyRequestProperties.put(USER_AGENT_KEY, Util.getUserAgent(videoData.getActivity()));
        String drmParams = null;
        if(ObjectStore.getInstance().get(Util.concatenate("UVP.drmParams_", 2, "_", playerId)) != null) {
        	drmParams = (String)ObjectStore.getInstance().get(Util.concatenate("UVP.drmParams_", 2, "_", playerId));
        }
        if(drmParams != null) {
        	// Entries are '|'-separated name=value pairs, split at the first '=' and trimmed.
        	// "A=1|B= x=y |C" adds A="1" and B="x=y" and skips C, and the first of any duplicate
        	// names wins.
        	String[] params = drmParams.split("\\|");
        	for(String p: params) {
        		if(p.contains("=")) {
        			String key = p.substring(0, p.indexOf("=")).trim();
        			if(!keyRequestProperties.containsKey(key)) {
        				String value = p.substring(p.indexOf("=") + 1);
        				keyRequestProperties.put(key, value.trim());
        			}
        		}
        	}
        }
        // Fallback license URI for key requests without a default URL. It is null when the video
        // has no DRM info or no URI.
        if(videoData.getDrm() != null && videoData.getDrm().getUri() != null) {
        	this.licenseUri = videoData.getDrm().getUri();
        } else {
        	this.licenseUri = null;
        }
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws Exception {
        // The request data, decoded with the platform default charset, is appended to the default
        // URL as the signedRequest parameter. The body argument is null, but the key-request
        // headers are passed.
        String url = Util.concatenate(request.getDefaultUrl(), "&signedRequest=", new String(request.getData()));
        return Util.httpPost(playerId, url, null, keyRequestProperties);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
    	String url = request.getDefaultUrl();
    	// A null or empty default URL falls back to the configured license URI.
    	if(TextUtils.isEmpty(url)) {
    		url = this.licenseUri;
    	}
    	if(UVPAPI.getInstance().isDebugMode()) {
    		LogManager.getInstance().debug(TAG, Util.concatenate("Widevine DRM Key Request=[", url, "]"));
    	}
    	byte[] keyResponse = null;
    	try {
    		keyResponse = Util.httpPost(playerId, url, request.getData(), keyRequestProperties);
    		if(UVPAPI.getInstance().isDebugMode()) {
    			// Debug only: the response is logged as its length followed by each byte as a
    			// signed decimal.
    			StringBuilder bytesString = new StringBuilder();
    			for(byte b: keyResponse) {
    				bytesString = bytesString.append(b).append(" ");
    			}
    			LogManager.getInstance().debug(TAG, Util.concatenate("Widevine DRM Key=[", keyResponse.length, "] ", bytesString.toString()));
    		}
    	} catch(Exception ex) {
    		throw(ex);
    	} catch(Error ex) {
    		// An Error is rethrown as an Exception holding only its message, without the Error as
    		// cause. Exceptions are rethrown as they are.
    		throw new Exception(ex.getMessage());
    	}
        return keyResponse;
    }

}
