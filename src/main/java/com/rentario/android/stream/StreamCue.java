/*
 * Represents one cue on the stream timeline and builds it from a single entry of the cue JSON. For
 * video on demand, parse reads the entry's map key as an integer stream time; for any other stream
 * type it keeps the key as a string. It then builds whichever of ad break, ad event, click through
 * and tracking URLs the entry holds. Each part is tagged by time or by key in the same way as the
 * cue itself, so CueTimeline can index the cue and its parts consistently.
 */
package com.rentario.android.stream;

import com.rentario.android.Stream;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * StreamCue
 * Handles parsing Cues from stream time. Each stream time can include an ad break cue, ad event cue, and/or a
 * click through cue.
 *
 */
public class StreamCue {

	/**
	 * Set by parse only for video on demand; key-based cues get it later through setTime.
	 */
	private Integer time;
	/**
	 * Set by parse only for non-VOD streams; stays null for video on demand.
	 */
	private String key;
	private AdBreak adBreak;
	private AdEvent adEvent;
	private ClickThrough clickThrough;
    private ArrayList<String> trackingUrls;
	
	public Integer getTime() {
		return time;
	}
	public void setTime(Integer time) {
		this.time = time;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public AdBreak getAdBreak() {
		return adBreak;
	}
	public void setAdBreak(AdBreak adBreak) {
		this.adBreak = adBreak;
	}
	public AdEvent getAdEvent() {
		return adEvent;
	}
	public void setAdEvent(AdEvent adEvent) {
		this.adEvent = adEvent;
	}
	public ClickThrough getClickThrough() {
		return clickThrough;
	}
	private void setClickThrough(ClickThrough clickThrough) {
		this.clickThrough = clickThrough;
	}
	
	
	/**
	 * The ad event is not included in this text.
	 */
	@Override
	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append("stream time: ")
		   .append(time)
		   .append("\nkey: ")
		   .append(key)
           .append("\ntracking urls: ")
           .append(trackingUrls)
		   .append("\nad break: ")
		   .append(adBreak)
		   .append("\nclick through: ")
		   .append(clickThrough);
		return out.toString();
	}

    public StreamCue() {
        super();
    }
	
	static StreamCue parse(String streamTimeOrKey, JSONObject timeData, Stream.Type streamType) throws JSONException {
		StreamCue cue = new StreamCue();
		// Starts at 0, so a VOD key that is not an integer, such as "abc", leaves the cue at time
		// 0 instead of failing the whole parse.
		Integer streamTime = 0;
		
		// Only VOD keys are read as numbers; for any other type streamTime stays 0 and only the
		// key string is used.
		if (streamType == Stream.Type.VIDEO_ON_DEMAND) {
			try {
			streamTime = Integer.valueOf(streamTimeOrKey);
			} catch (NumberFormatException  e) {
				e.printStackTrace();
			}
		}
		
		// Every section is optional and a missing one leaves its field null; a section that is
		// present but is not a JSON object throws ClassCastException.
		if (timeData.has("ad_break")) {
			JSONObject adBreakJSON = (JSONObject)timeData.get("ad_break");
			if (streamType == Stream.Type.VIDEO_ON_DEMAND) {
				cue.setAdBreak(AdBreak.parseAtTime(streamTime, adBreakJSON));
			} else {
				cue.setAdBreak(AdBreak.parseWithKey(streamTimeOrKey, adBreakJSON));
			}
		}
		
		if (timeData.has("ad")) {
			JSONObject adEventJSON = (JSONObject)timeData.get("ad");
			if (streamType == Stream.Type.VIDEO_ON_DEMAND) {
				cue.setAdEvent(AdEvent.parseAtTime(streamTime, adEventJSON));
			} else {
				cue.setAdEvent(AdEvent.parseWithKey(streamTimeOrKey, adEventJSON));
			}
		}
		
		if (timeData.has("click_through")) {
			JSONObject clickThroughJSON = (JSONObject)timeData.get("click_through");
			
			if (streamType == Stream.Type.VIDEO_ON_DEMAND) {
				cue.setClickThrough(ClickThrough.parseAtTime(streamTime, clickThroughJSON));
			} else {
				cue.setClickThrough(ClickThrough.parseWithKey(streamTimeOrKey, clickThroughJSON));
			}
		}

        // The "tracking" entry must be an array, otherwise getJSONArray throws JSONException.
        if (timeData.has("tracking")) {
            ArrayList<String> trackingUrls = com.rentario.android.http.TrackingParser.parseTrackingUrls(timeData.getJSONArray("tracking"));
            cue.setTrackingUrls(trackingUrls);
        }
		
		
		// Only one of time or key is set, matching how the parts above were built; CueTimeline
		// indexes the cue by key when the key is non-empty and by time otherwise.
		if(streamType == Stream.Type.VIDEO_ON_DEMAND)
		{
			cue.setTime(streamTime);	
		}
		else
		{
			// save that ad break will not be at an exact time for livestream
			cue.setKey(streamTimeOrKey);
		}
		
		return cue;			
	}

	private void setTrackingUrls(ArrayList<String> trackingUrls) {

      this.trackingUrls = trackingUrls;
    }

    public ArrayList<String> getTrackingUrls() {
        return trackingUrls;
    }

}
