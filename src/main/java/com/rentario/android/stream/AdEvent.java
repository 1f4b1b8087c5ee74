/*
 * Holds one ad event read from cue JSON: its duration and its array of companion ads, placed
 * either at a stream time or under a string key. The two parse methods feed the matching
 * constructors, in the same way as for AdBreak.
 */
package com.rentario.android.stream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdEvent {

	private Integer time;
	private String key;
	private Integer duration;
	private JSONArray companionAds;
	
	/**
	 * Time-based form: the key is left as the empty string.
	 */
	AdEvent(Integer time, JSONArray companionAds, Integer duration) { 
		this.time = time;
		this.key = "";
		this.duration = duration;
		this.companionAds = companionAds;
	}
	
	/**
	 * Key-based form: the time is fixed at 0.
	 */
	AdEvent(String key, JSONArray companionAds, Integer duration) { 
		this.time = 0;
		this.key = key;
		this.duration = duration;
		this.companionAds = companionAds;
	}
	
	public Integer getDuration() {
		return duration;
	}

	/**
	 * Returns the array held by this event, so changes made through it show up here too.
	 */
	public JSONArray getCompanionAds() {
		return companionAds;
	}
	
	/**
	 * Throws JSONException if "duration" is missing or not numeric, or if "companion_ads" is
	 * missing or not an array.
	 */
	static AdEvent parseAtTime(Integer streamTime, JSONObject adEventJSON) throws JSONException {
		Integer duration = adEventJSON.getInt("duration");
		JSONArray companionAds = adEventJSON.getJSONArray("companion_ads");
		
		return new AdEvent(streamTime,companionAds,duration);	
	}
	
	static AdEvent parseWithKey(String key, JSONObject adEventJSON) throws JSONException {
		Integer duration = adEventJSON.getInt("duration");
		JSONArray companionAds = adEventJSON.getJSONArray("companion_ads");
		
		return new AdEvent(key,companionAds,duration);	
	}

}
