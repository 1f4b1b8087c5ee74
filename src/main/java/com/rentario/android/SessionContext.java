package com.rentario.android;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.webkit.WebView;

import java.util.TimeZone;
import java.util.UUID;

/**
 * SessionContext holds information about Session, provided by the user and about Device and environment, collected by mDialog SDK.
 */
public class SessionContext {
	/** mDialog SDK short name. */
	public static final String SDK_NAME = "mDialogAndroidSmartStreamSDK";
	/** mDialog SDK version. You can use it to make sure you are using latest version. */
	public static final String SDK_VERSION = "2.2.0";
	/** Log tag used by mDialog SDK for Android to write information to LogCat. */
	public static final String SDK_LOG_TAG = "MDSDK";
	
	/** Your mDialog sub domain. */
	String subDomain;
	
	/** Your mDialog Platform Api Key, which will be used to identify you and authorize your level of service. */
	String apiKey;
	
	/** mDialog Http Api Application Key reserved to clarify certain application related context for smart streaming service. */
	String applicationKey;
	
	/** Id of the Session, generated as a random UUID. */
	String sessionId;
	
	/** Version of your video application. */
	String applicationVersion;
	
	/** Version of the Operating System. Collected by mDialog SDK. */
	String osVersion;
	
	/** Current platform. Collected by mDialog SDK. */
	String platform;
	
	/** Your device model. Collected by mDialog SDK. */
	String deviceModel;
	
	/** Context of the application. */
	Context context;
	
	/** User-agent of the WebView if your app use it for playing advertisement. */
	String webViewUserAgent;
		
	/** Current location of the user. */
	Location currentLocation;
	
	/** Information about the current connection. */
	ConnectionStatus connectionStatus;
	
	/** Time zone. Collected by mDialog SDK. */
	TimeZone timeZone;
	
	/** Currently used player. */
	MDLGMediaPlayer playerType;
	
	/**
	 * Chooses the version suffix sent by getVersionSuffix. UnknownPlayer is the default set in
	 * initDefaults.
	 */
	public enum MDLGMediaPlayer {
		VisualOnPlayer,
		NXPPlayer,
		ExoPlayer,
		UnknownPlayer
	}
	
	/**
	 * Current connection status.
	 */
	public enum ConnectionStatus {
		/** No connection. */
		NO_CONNECTION,
		/** Mobile connection or any other that could be treated as low speed/metered. */
		CELLULAR_CONNECTION, 
		/** Wi-Fi connection. */
		WIFI_CONNECTION;
		
		/**
		 * Returns an empty string for NO_CONNECTION and for null, so callers never get null.
		 */
		static String toConnectionName(ConnectionStatus connectionStatus) {
			return connectionStatus == WIFI_CONNECTION
					? "wifi"
					: (connectionStatus == CELLULAR_CONNECTION
						? "cell"
						: "");
		}
	}
	
	/**
	 * Constructs new SessionContext with provided Android context. Use this constructor in order to get current user agent provided by Android SDK.
	 * @param context Android application context.
	 */
	public SessionContext(Context context) {
		this.context = context;
		initDefaults();
	}
	
	/**
	 * @param subDomain set your mDialog sub domain.
	 */
	public void setSubDomain(String subDomain) {
		this.subDomain = subDomain;
	}
	
	/**
	 * @param apiKey set your mDialog Platform Api Key, which will be used to identify you and authorize your level of service.
	 */
	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}
	
	/**
	 * @param applicationKey  set your mDialog Http Api Application Key reserved to clarify certain application related context for smart streaming service.
	 */
	public void setApplicationKey(String applicationKey) {
		this.applicationKey = applicationKey;
	}
	
	/**
	 * Sets version of your video application.
	 */
	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}
	
	/**
	 * @see SessionContext#webViewUserAgent
	 */
	public void setWebViewUserAgent(String webViewUserAgent) {
		this.webViewUserAgent = webViewUserAgent;
	}
	
	/**
	 * @see SessionContext#currentLocation
	 */
	public void setCurrentLocation(Location location) {
		this.currentLocation = location;
	}
	
	/**
	 * @see SessionContext#connectionStatus
	 */
	public void setCurrentConnectionStatus(ConnectionStatus connectionStatus) {
		this.connectionStatus = connectionStatus;
	}        
	
	private void initDefaults() {
		this.osVersion = android.os.Build.VERSION.RELEASE; 
		this.platform = "android";
		this.deviceModel = android.os.Build.MODEL;
		// Defaults to the SDK version until setApplicationVersion overrides it.
		this.applicationVersion = SDK_VERSION;
		this.timeZone = TimeZone.getDefault();
		// Each SessionContext gets a new random id, so reusing one context keeps one session id.
		this.sessionId = UUID.randomUUID().toString();
		this.playerType = MDLGMediaPlayer.UnknownPlayer;
		
		// Creates a WebView only to read its user agent. A null context leaves webViewUserAgent
		// null.
		if (context != null) {
			WebView webView = new WebView(context);
			this.webViewUserAgent = webView.getSettings().getUserAgentString();
		}    
	}
	
	String getVersionSuffix() {
		// Throws a NullPointerException if setPlayerType was given null, because switching on a
		// null enum fails.
		switch (playerType) {
			case VisualOnPlayer:
				return SDK_VERSION + "-Gemini";
			case NXPPlayer:
				return SDK_VERSION + "-Orion";
			case ExoPlayer:
				return SDK_VERSION + "-UrsaMajor";
			default:
				return SDK_VERSION + "-Unknown";
		}
	}
	public void setPlayerType(MDLGMediaPlayer playerType) {
		this.playerType = playerType;
	}
	
	public MDLGMediaPlayer getPlayerType() {
		return playerType;
	}
}
