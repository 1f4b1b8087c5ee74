package com.rentario.android;

import org.json.JSONObject;

/**
 * 
 * Session interface.
 *
 */
public interface SessionInterface {
	/**
	 * Create stream with provided StreamContext.
	 * @param streamContext StreamContext with information about the stream.
	 * @return Newly created Stream object.
	 */
	Stream getStream(StreamContext streamContext);
	
	/**
	 * Get mDialog SDK version.
	 * @return SDK version.
	 */
	String getSdkVersion();
	
	/**
	 * Get custom data that can be used by mDialog Cast integration to create stream on the receiver.
	 * @param streamContext StreamContext with information about the stream.
	 * @return JSONObject with custom data.
	 */
	JSONObject getCastCustomData(StreamContext streamContext);
}
