/*
 * Builds a session from a SessionContext only when its keys and player type are present, then
 * creates streams for that session. Each stream is requested with a form-encoded POST on its own
 * thread. On a 302 or 201 response, stream URLs are built from the Location header, a 201 body can
 * fill in manifest and event URLs plus an optional pre-roll stream, and the stream is then loaded
 * and told it has loaded. Any error is passed to the stream as a failure message instead.
 * currentStream holds the stream from the latest getStream call and is read by the tracking and
 * pre-roll helpers. The session also packs a StreamContext into JSON custom data for cast
 * receivers.
 */
package com.rentario.android;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.a.a.a.f;
import com.a.a.a.g;
import com.a.a.a.h;
import com.rentario.android.http.HttpHelper;
import com.rentario.android.http.ValidationException;

import java.net.URI;
import java.text.MessageFormat;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *         Session implementation of SessionInterface.
 *
 */
public class Session implements SessionInterface {
	
	/**
	 * Set only by getSession. The request, tracking and cast-data methods all read it.
	 */
	private SessionContext sessionContext = null;
	private Stream currentStream = null;
	/**
	 * Built once in getSession and shared by buildAdParams and addDfpParams.
	 */
	private g apiClient;
	
	/**
	 * Package-private, so outside callers must go through getSession, which fills in the fields.
	 */
	Session() {
	}
	
	/**
	 * Creates new Session with provided context.
	 * @param sessionContext Session context.
	 * @return Session object for creating streams.
	 */
	public static Session getSession(SessionContext sessionContext) {
		Session session = null;
		
		// The three keys and the player type must all be non-null; empty strings still pass.
		// Otherwise the method returns null, so callers must check for null.
		if (sessionContext != null &&
			sessionContext.apiKey != null &&
			sessionContext.applicationKey != null &&
			sessionContext.subDomain != null &&
			sessionContext.playerType != null) {
			
			session = new Session();
			session.sessionContext = sessionContext;
			// The label passed in is SDK_NAME, then a hyphen, then SDK_VERSION.
			session.apiClient = new g(f.a(SessionContext.SDK_NAME + "-" + SessionContext.SDK_VERSION, sessionContext.context));
		} else {
			Log.w(SessionContext.SDK_LOG_TAG, 
					"Session cannot be created! " +
					"Please provide proper session context with apiKey, applicationKey, subDomain, playerType to create session for interacting with mDialog Services.");
		}
		return session;
	}
	
	/**
	 * SessionInterface.getStream() implementation.
	 */
	public Stream getStream(StreamContext streamContext) {
		Stream stream = null;
		
		// A null assetKey yields null and sends no request. An empty key passes here, unlike in
		// getCastCustomData.
		if (streamContext != null &&
			streamContext.assetKey != null) {
			
			// The stream is returned before its request finishes. The outcome arrives later
			// through the stream's notify calls, which run on the worker thread.
			stream  = new Stream(streamContext);
			stream.session = this;
			// Only one stream is current. Calling this again replaces it even while an earlier
			// request is still running, and that request's thread keeps using its own stream.
			currentStream = stream;
			requestStreamAsync();
		} else {
			Log.w(SessionContext.SDK_LOG_TAG, "Stream cannot be created! Please provide proper stream context with assetKey.");
		}
		
		return stream;
	}
	
	/**
	 * SessionInterface.getSdkVersion() implementation.
	 */
	public String getSdkVersion() {
		return SessionContext.SDK_VERSION;
	}
	
	private void requestStreamAsync() {
		// Captures the stream in a final local, so the thread keeps working on this stream even if
		// a later getStream call replaces currentStream.
		final Stream stream = currentStream;
		Thread t = new Thread(new Runnable() {
			public void run() {
				requestStream(stream);
			}
		}); 
		t.start();
	}

	private void requestStream(Stream currentStream) {
		try {
			// A system property can override the URL pattern, where {0} is the subdomain and {1}
			// is the asset key. With assetKey "abc", the default pattern gives the path
			// /video_assets/abc/streams.
			URI url = new URI(
				MessageFormat.format(System.getProperty("rentario.streams.url", "https://{0}.rentario.com/video_assets/{1}/streams"),
				sessionContext.subDomain, currentStream.context.assetKey));
			
			HttpPost request = new HttpPost(url);
			
			String baseQuery = StreamHelper.buildQuery(sessionContext, currentStream.context.adDecisioningData, true);
			String adParams = buildAdParams();
			String gmsVersion = buildGmsVersionParam();
			// The extra pieces are each either empty or start with "&", so they append directly to
			// the base query.
			String query = baseQuery + adParams + gmsVersion;
			
			StringEntity entity = new StringEntity(query);
			request.setEntity(entity);

			request.setHeader("Authorization", "mDialogAPI " + sessionContext.apiKey);
			request.addHeader("Content-Type", "application/x-www-form-urlencoded");

			HttpResponse response = HttpHelper.execute(request, false);
			String responseString = HttpHelper.readResponse(response);
			
			// Only 302 and 201 count as success. Any other status throws a ValidationException
			// that carries the status line and body, and the catch below reports it as a failure.
			switch (response.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_MOVED_TEMPORARILY:
			case HttpStatus.SC_CREATED:
				Header locationHeader = response.getFirstHeader("Location");

				currentStream.buildUrls(locationHeader.getValue());

				// Only a 201 body is parsed. A 302 response, or a blank body, leaves just the URLs
				// built from Location.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED) {
					if (responseString != null && responseString.trim().length() > 0) {
						JSONObject rootStreamObject = new JSONObject(responseString);
						applyStreamResponse(rootStreamObject, currentStream);
					}
				}

				// load runs before notifyLoaded.
				currentStream.load();
				currentStream.notifyLoaded();
				break;
			default:
				throw new ValidationException("Received error: " + response.getStatusLine().toString() + "\n" + responseString);
			}
		} catch (Exception ex) {
			// Every exception ends up here, including bad JSON, a missing header and
			// ValidationException. Its message, possibly null, is passed to notifyFailed.
			currentStream.notifyFailed(ex.getMessage());
		}
	}
	
	/**
	 * Returns "" if h is thrown. Otherwise it drops the first character of apiClient's result and
	 * prefixes "&dfp_"; for example, "?x=1" becomes "&dfp_x=1".
	 */
	private String buildAdParams() {
		String result = "";
		try {
			Uri uri = Uri.parse("");
			String param = apiClient.a(uri, sessionContext.context).toString();
			String paramKeyValue = param.substring(1); // strip the first character
			result = "&dfp_" + paramKeyValue;
		} catch (h ex) {
		}
		
		return result;
	}
	
	/**
	 * Finds the app that handles a market link and appends its versionCode and package name. For
	 * example, versionCode 80 with package "p" gives "&dfp_mv=80.p". The result is "" if nothing
	 * resolves or the package is not found.
	 */
	private String buildGmsVersionParam() {
		String result = "";
		
		String marketStringUri = "market://details?id=com.google.android.gms.ads";
		final PackageManager packageManager = sessionContext.context.getPackageManager();
		final ResolveInfo mInfo = packageManager.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketStringUri)), PackageManager.MATCH_DEFAULT_ONLY);
		
		if (mInfo != null && mInfo.activityInfo != null) {
			try {
				PackageInfo pInfo = null;
				pInfo = packageManager.getPackageInfo(mInfo.activityInfo.packageName, 0);
				if (pInfo != null) {
					result = "&dfp_mv=" + pInfo.versionCode + "." + mInfo.activityInfo.packageName;
				}
			} catch (PackageManager.NameNotFoundException ex) {				
			} 
		}
		
		return result;
	}
	
	/**
	 * The pre-roll stream is created only when pre_roll_manifest is non-null. It shares the main
	 * stream's context and this session.
	 */
	private void applyStreamResponse(JSONObject rootStreamObject, Stream currentStream) {
		currentStream.manifestUrl = StreamHelper.getUrl("manifest", rootStreamObject);
		currentStream.hdManifestUrl = StreamHelper.getUrl("hd_manifest", rootStreamObject);
		currentStream.lowManifestUrl =
			StreamHelper.getUrl("low_manifest", rootStreamObject);
		currentStream.activityUrl = StreamHelper.getUrl("stream_activity", rootStreamObject);
		currentStream.streamTimeEventsUrl =
			StreamHelper.getUrl("stream_time_events", rootStreamObject);
		currentStream.timedMetadataUrl =
			StreamHelper.getUrl("timed_metadata_events", rootStreamObject);
		currentStream.subtitlesUrl = StreamHelper.getSubtitlesUrl(rootStreamObject);

		if (StreamHelper.getUrl("pre_roll_manifest", rootStreamObject) != null) {
			Stream preRollStream = new Stream(currentStream.context);
			preRollStream.session = this;
			preRollStream.manifestUrl =
				StreamHelper.getUrl("pre_roll_manifest", rootStreamObject);
			preRollStream.hdManifestUrl =
				StreamHelper.getUrl("pre_roll_hd_manifest", rootStreamObject);
			preRollStream.lowManifestUrl =
				StreamHelper.getUrl("pre_roll_low_manifest", rootStreamObject);
			currentStream.preRollStream = preRollStream;
		}
	}
	
	/**
	 * A null URL does nothing. The request carries the tracking data of currentStream, which is
	 * the stream from the latest getStream call.
	 */
	void fireTrackingUrl(String trackingUrl) {
		if (trackingUrl != null) {
			StreamHelper.sendRequest(trackingUrl, sessionContext, currentStream.context.trackingData);
		}
	}
	
	/**
	 * Does nothing if no stream has been created yet.
	 */
	void clearPreRollStream() {
		if (currentStream != null) {
			currentStream.preRollStream = null;
		}
	}
	
	/**
	 * Adds at most one key: the text before the first "=", prefixed with "dfp_", mapped to the
	 * text after it. For example, "?k=v" adds "dfp_k":"v". Text without "=", an h exception or a
	 * JSON error leaves adData unchanged.
	 */
	private void addDfpParams(JSONObject adData) {
		try {
			Uri uri = Uri.parse("");
			String param = apiClient.a(uri, sessionContext.context).toString();
			String paramKeyValue = param.substring(1); // strip the first character
			if (paramKeyValue != null && paramKeyValue.length() > 0) {
				int indexOfEqualSign = paramKeyValue.indexOf("=");
				if (indexOfEqualSign != -1) {
					adData.put(
							"dfp_" + paramKeyValue.substring(0, indexOfEqualSign),
							paramKeyValue.substring(indexOfEqualSign + 1));
				}
			}
		} catch (h ex) {
		} catch (JSONException ex) {
		}
		
	}
	
	/**
	 * SessionInterface.getCastCustomData() implementation.
	 */
	public JSONObject getCastCustomData(StreamContext streamContext)
	{
		JSONObject result = new JSONObject();
		try {
			// A null or empty assetKey gives a null result instead of an empty object.
			if (streamContext.assetKey == null || streamContext.assetKey.length() == 0) {
				Log.w(SessionContext.SDK_LOG_TAG, "Custom data cannot be created! Please provide proper stream context with assetKey.");
				result = null;
			} else {
				JSONObject adData = new JSONObject(streamContext.adDecisioningData);
				addDfpParams(adData);
				JSONObject trackData = new JSONObject(streamContext.trackingData);
				JSONObject sessionData = new JSONObject();
				// Only these three session keys are sent; the player type and device fields are
				// left out.
				sessionData.put("apiKey", sessionContext.apiKey);
				sessionData.put("applicationKey", sessionContext.applicationKey);
				sessionData.put("subDomain", sessionContext.subDomain);
				result.put("sessionContext", sessionData);
				JSONObject streamData = new JSONObject();
				streamData.put("assetKey", streamContext.assetKey);
				streamData.put("adDecisioningData", adData);
				streamData.put("trackingData", trackData);
				result.put("streamContext", streamData);
			}
		} catch (JSONException ex) {
			Log.w(SessionContext.SDK_LOG_TAG, "Custom data cannot be created! Error : " + ex.getMessage());
			result = null;
		} catch (NullPointerException ex) {
			Log.w(SessionContext.SDK_LOG_TAG, "Custom data cannot be created! Error : " + ex.getMessage());
			result = null;
		}
		
		return result;
	}
}
