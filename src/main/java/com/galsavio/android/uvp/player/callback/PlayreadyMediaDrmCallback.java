/*
 * Supplies ExoPlayer's MediaDrm layer with the two network calls PlayReady needs: device
 * provisioning and license (key) acquisition. The constructor fixes the key-request headers and a
 * fallback license URI once per instance. It reads them from the shared ObjectStore entries for
 * this player id and from the VideoData's DRM info. executeKeyRequest hands the CDM's challenge
 * and those headers to Util.httpPost under the player id. executeProvisionRequest calls the same
 * helper with no headers.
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

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * PlayReady DRM Callback for Provisional and Key Requests
 */
@TargetApi(18)
public class PlayreadyMediaDrmCallback implements MediaDrmCallback {
	
	/** MIN SDK Level */
    public static final int MIN_SDK = 18;
    
    /** TAG Constant */
    private static final String TAG = PlayreadyMediaDrmCallback.class.getName();
    
    /** PlayReady License Acquisition URL Constant */
    public static final String LICENSE_ACQUIRE_URL = "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense";
    
    /** Provision Request Signed Tag */
    private static final String PROVISION_REQUEST_SIGN_TAG = "&signedRequest=";
    
    /** User Agent Key Constant */
    private static final String USER_AGENT_KEY = "User-Agent";
    
    /** SOAP Action Key Constant */
    private static final String SOAP_ACTION_KEY = "SOAPAction";
    
    /** Content-Type Key Constant */
    private static final String CONTENT_TYPE_KEY = "Content-Type";
    
    /** Content-Type Value Constant */
    private static final String CONTENT_TYPE_VALUE = "text/xml";
    
    /** Player Instance Id */
    private final String playerId;
    
    /** Customize PlayReady DRM License URI */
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
    public PlayreadyMediaDrmCallback(String playerId, VideoData videoData) {
        this.playerId = playerId;
        this.videoData = videoData;
        String licenseAcquireUri = LICENSE_ACQUIRE_URL;
    	// The SOAPAction header defaults to the standard PlayReady AcquireLicense action. A
    	// per-player value stored under the key built from "UVP.licenseAcquireUri_", 2 and the
    	// player id replaces it when present.
    	if(ObjectStore.getInstance().get(Util.concatenate("UVP.licenseAcquireUri_", 2, "_", playerId)) != null) {
    		licenseAcquireUri = (String)ObjectStore.getInstance().get(Util.concatenate("UVP.licenseAcquireUri_", 2, "_", playerId));
    	}
        // The three fixed headers go in first, so drmParams entries with the same name cannot
        // override them. videoData must be non-null, because its activity supplies the User-Agent.
        keyRequestProperties = new HashMap<String, String>();
        keyRequestProperties.put(CONTENT_TYPE_KEY, CONTENT_TYPE_VALUE);
        keyRequestProperties.put(SOAP_ACTION_KEY, licenseAcquireUri);
        keyRequestProperties.put(USER_AGENT_KEY, Util.getUserAgent(videoData.getActivity()));
        String drmParams = null;
        if(ObjectStore.getInstance().get(Util.concatenate("UVP.drmParams_", 2, "_", playerId)) != null) {
        	drmParams = (String)ObjectStore.getInstance().get(Util.concatenate("UVP.drmParams_", 2, "_", playerId));
        }
        if(drmParams != null) {
        	// drmParams is a '|'-separated list of name=value headers. For "X-Token = ab=c| bad
        	// |Content-Type=x" this adds X-Token with value "ab=c": the entry is split at the
        	// first '=' and both sides are trimmed. "bad" is skipped for lacking '=', and
        	// Content-Type is ignored because it is already set. Among duplicate names the first
        	// occurrence wins.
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
        // Fallback license URI, used only when a key request carries no default URL. It is null
        // when the video has no DRM info or no URI.
        if(videoData.getDrm() != null && videoData.getDrm().getUri() != null) {
        	this.licenseUri = videoData.getDrm().getUri();
        } else {
        	this.licenseUri = null;
        }
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws IOException {
        // The provisioning URL is the default URL with the request data appended as the
        // signedRequest parameter. The data is decoded with the platform default charset, and null
        // body and header arguments are passed.
        String url = Util.concatenate(request.getDefaultUrl(), PROVISION_REQUEST_SIGN_TAG, new String(request.getData()));
        return Util.httpPost(playerId, url, null, null);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
    	String url = request.getDefaultUrl();
    	// TextUtils.isEmpty treats both null and "" as missing, and in either case the
    	// constructor's license URI is used instead.
    	if(TextUtils.isEmpty(url)) {
    		url = this.licenseUri;
    	}
    	if(UVPAPI.getInstance().isDebugMode()) {
    		LogManager.getInstance().debug(TAG, Util.concatenate("PlayReady DRM Key Request=[", url, "]"));
    	}
    	byte[] keyResponse = null;
    	try {
    		keyResponse = Util.httpPost(playerId, url, request.getData(), keyRequestProperties);
    		if(UVPAPI.getInstance().isDebugMode()) {
    			// Debug only: logs the response length and every byte as a signed decimal, so
    			// bytes 0x01, 0xFE print as "1 -2 ".
    			StringBuilder bytesString = new StringBuilder();
    			for(byte b: keyResponse) {
    				bytesString = bytesString.append(b).append(" ");
    			}
    			LogManager.getInstance().debug(TAG, Util.concatenate("PlayReady DRM Key Response=[", keyResponse.length, "] ", bytesString.toString()));
    		}
    	} catch(Exception ex) {
    		throw(ex);
    	} catch(Error ex) {
    		// Exceptions pass through unchanged. Errors become a plain Exception carrying only the
    		// message, and the original Error is not attached as the cause.
    		throw new Exception(ex.getMessage());
    	}
        return keyResponse;
    }
}
