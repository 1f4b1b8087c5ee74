/*
 * Turns the JSON stream info response into a StreamInfo holding the stream type, the duration, the
 * start and complete tracking URLs, the heartbeats, and a cue timeline built from the pre-roll
 * section. parse wraps every failure in ValidationException, so callers handle a single exception
 * type for any malformed response.
 */
package com.rentario.android.stream;

import com.rentario.android.Stream;
import com.rentario.android.http.ValidationException;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class StreamInfo {
	
	public Stream.Type type;
	public Integer duration;
	/**
	 * Keyed by "start" and "complete"; a key is absent when the response lacks that event.
	 */
	public HashMap<String, ArrayList<String>> trackingUrls;
	/**
	 * Holds at most one entry, stored under "heartbeats".
	 */
	public HashMap<String, ArrayList<Heartbeat>> heartbeats;
	/**
	 * Null when the response has no pre_roll stream_time_events.
	 */
	public CueTimeline cueTimeline;
	
	public StreamInfo(Stream.Type type, Integer duration, HashMap<String, ArrayList<String>> trackingUrls, HashMap<String, ArrayList<Heartbeat>> heartbeats, CueTimeline cueTimeline) {
		this.type = type;
		this.duration = duration;
		this.trackingUrls = trackingUrls;
		this.heartbeats = heartbeats;
		this.cueTimeline = cueTimeline;
	}
	
	/**
	 * Heartbeats and the cue timeline are left out of this text.
	 */
	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append("type: ")
		   .append(type)
		   .append("\nduration: ")
  		   .append(duration.toString())
  		   .append("\ntrackingUrls: ")
 		   .append(trackingUrls.toString());
		
		return out.toString();
	}
	
	public static StreamInfo parse(JSONObject jsonResponse) throws ValidationException {
		
		StreamInfo streamInfo = null;
		
		try {
			Stream.Type type = Stream.Type.fromString((String) jsonResponse.get("type"));
			// The cast needs a whole JSON number; a value such as 12.5 arrives as a Double, raises
			// ClassCastException and ends up as a ValidationException.
			Integer duration = (Integer) jsonResponse.get("duration");
			HashMap<String, java.util.ArrayList<String>> trackingUrls = new HashMap<String, ArrayList<String>>();
			HashMap<String, java.util.ArrayList<Heartbeat>> heartbeats = new HashMap<String, ArrayList<Heartbeat>>();
			
			if (jsonResponse.has("events")) {
				JSONObject eventsObject = (JSONObject)jsonResponse.get("events");
				
				// look for start and complete tracking events
				if (eventsObject.has("start")) {
					JSONObject startEvent = (JSONObject)eventsObject.get("start");
					trackingUrls.put("start",com.rentario.android.http.TrackingParser.parseTrackingUrls(startEvent.getJSONArray("tracking")));
				}
				
				if (eventsObject.has("complete")) {
					JSONObject completeEvent = (JSONObject)eventsObject.get("complete");
					trackingUrls.put("complete",com.rentario.android.http.TrackingParser.parseTrackingUrls(completeEvent.getJSONArray("tracking")));
				}
				
				if (eventsObject.has("heartbeat")) {
					JSONObject heartbeatEvent = (JSONObject)eventsObject.get("heartbeat");
					heartbeats.put("heartbeats",com.rentario.android.http.TrackingParser.parseHeartbeats(heartbeatEvent.getJSONArray("tracking")));
				}
			}
			
			CueTimeline timeline = null;
			if (jsonResponse.has("pre_roll")) {
				JSONObject preRollObject = jsonResponse.getJSONObject("pre_roll");
				
				if (preRollObject.has("stream_time_events")) {
					JSONObject streamTimeEvents = preRollObject.getJSONObject("stream_time_events");
					// Pre-roll cues are always parsed as video on demand, whatever the stream's
					// own type, so their keys are read as integer stream times.
					timeline = CueTimeline.parse(streamTimeEvents, Stream.Type.VIDEO_ON_DEMAND);
				}
			}
	
			streamInfo = new StreamInfo(type, duration, trackingUrls,  heartbeats, timeline);
		} catch (Exception  e) {
			throw new ValidationException(e.getMessage());
		}
		
		return streamInfo;
	}

}
