/*
 * Holds one ad break read from cue JSON: its position, its duration, and either a stream start
 * time or a string key, plus a flag marking whether it is still unwatched. The two parse methods
 * feed the two constructors, so a break is tagged by time or by key in the same way as the cue
 * that owns it.
 */
package com.rentario.android.stream;

import org.json.JSONException;
import org.json.JSONObject;

public class AdBreak {

	private Integer startTime;
	private String key;
	private String position;
	private Integer duration;
	/**
	 * Starts true and changes only through setUnwatched.
	 */
	private boolean unwatched = true;
	
	
	
	public boolean isUnwatched() {
		return unwatched;
	}



	public void setUnwatched(boolean unwatched) {
		this.unwatched = unwatched;
	}



	/**
	 * Time-based form: the key is set to the empty string, so the break carries no key.
	 */
	AdBreak(Integer startTime, String position, Integer duration) { 
		this.startTime = startTime;
		this.key = "";
		this.position = position;
		this.duration = duration;
	}
	
	/**
	 * Key-based form: the start time is 0 until setStartTime assigns the real time.
	 */
	AdBreak(String key, String position, Integer duration) { 
		this.startTime = 0;
		this.key = key;
		this.position = position;
		this.duration = duration;
	}
	
	public Integer getStartTime() {
		return startTime;
	}
	
	void setStartTime(Integer startTime) {
		this.startTime = startTime;
	}
	
	public Integer getDuration() {
		return duration;
	}
	
	/**
	 * Throws JSONException when "position" or "duration" is missing or has the wrong type;
	 * parseWithKey behaves the same way.
	 */
	static AdBreak parseAtTime(Integer streamTime, JSONObject adBreakJSON) throws JSONException {
		String position = adBreakJSON.getString("position");
		Integer duration = adBreakJSON.getInt("duration");
		
		return new AdBreak(streamTime,position,duration);	
	}
	
	static AdBreak parseWithKey(String key, JSONObject adBreakJSON) throws JSONException {
		String position = adBreakJSON.getString("position");
		Integer duration = adBreakJSON.getInt("duration");
		
		return new AdBreak(key,position,duration);	
	}
	
	/**
	 * Any position other than exactly "pre" or "post", for example "mid", counts as mid roll, and
	 * the match is case-sensitive.
	 */
	boolean isMidRoll() {
		if (position.equals("pre") || position.equals("post")) {
			return false;
		}
		return true;
	}
	
	

}
