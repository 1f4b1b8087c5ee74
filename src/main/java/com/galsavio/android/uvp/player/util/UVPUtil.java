/*
 * Static helpers for the player: most methods forward unchanged to the core Util class, while
 * pinging, touch detection and number formatting are done here. sendPing wraps the whole request
 * in a Runnable and hands it to PlayListManager, so callers never wait on the network. A POST ping
 * reads its timeout from the shared ObjectStore under a key built from the player id.
 */
package com.galsavio.android.uvp.player.util;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.VideoData;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UVPUtil {

	public static final String TAG = UVPUtil.class.getName();
	
	public static final String TRUE_CONSTANT_TAG = "true";
	public static final String FALSE_CONSTANT_TAG = "false";
	
	
	static public String emptyIfNull(String str)
	{
		return Util.emptyIfNull(str);
	}
	
	
	static public boolean isPostRollAd(long startTime)
	{
		return Util.isPostRollAd(startTime);
	}
	
	
	static public String urlEncode(String str)
	{
		return Util.urlEncode(str);
	}
	
	
	static public String urlDecode(String str)
	{
		return Util.urlDecode(str);
	}
	
	
	static public String getTimeFormat(long time, boolean isMillisecond)
	{
		return Util.getTimeFormat(time, isMillisecond);
	}
	
	
	static public long getCountDownTimer(VideoData videoData)
	{
		return Util.getCountDownTimer(videoData);
	}
	
	
	static public InputStream getHttpInputStream(String playerId, String uri) throws Exception 
	{
		return Util.getHttpInputStream(playerId, uri);
	}
	
	
	static public void closeInputStream(InputStream stream)
	{
		Util.closeInputStream(stream);
	}
	
	
	static public boolean isValidUriPrefix(String urlStr)
	{
		return Util.isValidUriPrefix(urlStr);
	}
	
	
	static public long getTimeValue(String timeFormatStr)
	{
		return Util.getTimeValue(timeFormatStr);
	}
	
	
	static public String getMD5Hash(String str)
	{
		return Util.getMD5Hash(str);
	}
	
	
	/**
	 * Passes a null player id, so both the timeout lookup key and the thread request are built
	 * from null.
	 */
	static public void sendPing(final boolean postFlag, final String postBody, final String urlStr) 
	{
		sendPing(null, postFlag, postBody, urlStr);
	}
	
	
	static public void sendPing(final String playerId, final boolean postFlag, final String postBody, final String urlStr) 
	{
		// All network work happens inside this Runnable, so any exception is caught below and
		// never reaches the caller.
		Runnable pingRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					if(postFlag)
					{
						String postContent = "application/x-www-form-urlencoded";
						
						// The whole body is URL-encoded, and Content-Length is the byte count of
						// that encoded string in the platform default charset.
						String encodedPostBody = Util.urlEncode(postBody);
						byte[] encodedBytes = encodedPostBody.getBytes();
						
						URL url = new URL(urlStr);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();

						// The stored value is read as whole seconds and must be an Integer: 15
						// gives 15000 ms for both connect and read timeouts. With nothing stored,
						// both default to 60 seconds.
						if(ObjectStore.getInstance().get(Util.concatenate("UVP.videoPlayer.prepareStartTime_",playerId))!=null)
						{
							int timeOut = ((Integer)ObjectStore.getInstance().get(Util.concatenate("UVP.videoPlayer.prepareStartTime_",playerId)));
							conn.setConnectTimeout(timeOut*1000);
							conn.setReadTimeout(timeOut*1000);
						}
						else
						{
							conn.setConnectTimeout(60000);
							conn.setReadTimeout(60000);
						}
						
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type", postContent);
						conn.setRequestProperty("Content-Length", String.valueOf(encodedBytes.length));
						conn.setRequestProperty("Connection", "close");

						OutputStream opstrm = conn.getOutputStream();
						opstrm.write(encodedBytes);
						opstrm.close();
						// Asking for the response code makes the request complete; the code itself
						// is discarded.
						conn.getResponseCode();
						conn.disconnect();
					}
					else
					{
						// For a GET ping, opening the stream through Util sends the request, and
						// the response body is not used.
						Util.getHttpInputStream(playerId,urlStr);
					}
				}
				catch (Exception e) {
					// ping failures are ignored
				}
			}
		};
		
		// The ping runs at minimum thread priority under a name built from "UVP." and "ping".
		PlayListManager.getInstance().newCustomThread(playerId, pingRunnable, Thread.MIN_PRIORITY, false, Util.concatenate("UVP.","ping"));
		
	}
	
	
	/**
	 * Only the television UI mode turns touch off; every other mode type reports true.
	 */
	static public boolean isTouchEnabled(Activity act) 
	{
		UiModeManager uiManager = (UiModeManager) act.getSystemService(Context.UI_MODE_SERVICE);
		
		boolean isTouchEnable = true;
		
		switch(uiManager.getCurrentModeType())
		{
			case Configuration.UI_MODE_TYPE_TELEVISION:
				isTouchEnable = false;
				break;
		}
		
		return isTouchEnable;
	}
	
	
	static public String getTrackingClassName(String playerId, String className) 
	{
		return Util.getTrackingClassName(playerId,className);
	}
	
	
	static public String getReverseTrackingClassName(String playerId, String className) 
	{
		return Util.getReverseTrackingClassName(playerId, className);
	}
	
	
	public static void delay(long timeOut)
	{
		Util.delay(timeOut);
	}
	
	
	/**
	 * Abbreviates a count with "k" or "m". In decimal mode it divides as a double and keeps one
	 * place: 1234567 gives "1.2m", 1500 gives "1.5k", 999 gives "999.0". In integer mode, long
	 * division truncates: 1999 gives "1k". String.format uses the default locale, so the decimal
	 * separator can differ.
	 */
	public static String getFormattedValue(long value, boolean decimal)
	{
		String decimalFormat = "%.1f";
		String integerFormat = "%d";
		
		String retVal = null;
		
		if(decimal)
		{
			if(value >=1000000)
			{
				retVal = Util.concatenate(String.format(decimalFormat, (value/1000000.0d)), "m");
			}
			else if(value >=1000)
			{
				retVal = Util.concatenate(String.format(decimalFormat, (value/1000.0d)), "k");
			}
			else
			{
				retVal = String.format(decimalFormat, (value/1.0d));
			}
		}
		else
		{
			if(value >=1000000)
			{
				retVal = Util.concatenate(String.format(integerFormat, (value/1000000)), "m");
			}
			else if(value >=1000)
			{
				retVal = Util.concatenate(String.format(integerFormat, (value/1000)), "k");
			}
			else
			{
				// Values below 1000, including any negative value, print as they are with no
				// suffix.
				retVal = String.format(integerFormat, value);
			}
		}
		
		return retVal;
	}
	
	
	public static void gc()
	{
		Util.gc();
	}
	
	
	public static boolean isLocalAsset(String uri)
	{
		return Util.isLocalAsset(uri);
	}
	
	
	public static int getThreadCount()
	{
		return Util.getThreadCount();
	}
}
