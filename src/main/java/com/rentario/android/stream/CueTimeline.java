package com.rentario.android.stream;

import com.rentario.android.Stream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CueTimeline
 * 
 * After fetching the media info for a stream/video, parse out the cue timeline.
 * Each cue is keyed by its stream time and may hold an ad break, an ad event and/or a click through.
 * 
 * On a live stream both mid roll cues and click throughs can be scheduled. Allow indexing these by stream key.
 * 
 */
public class CueTimeline {
	
	public static String TAG = "mDialogSDK";
    // cue lists are hashes where the key is the stream time and the value in
    // a Cue object containing the ad break, ad event, click through for a specific
    // stream time. Live streams will also have a key to search along the timeline.
	private HashMap<Integer,StreamCue> cuesByTime = new HashMap<Integer,StreamCue>();
	private HashMap<String,StreamCue> cuesByKey = new HashMap<String,StreamCue>();
	private ArrayList<StreamCue> cues = new ArrayList<StreamCue>();
	
	// cue time lists hold the starting times of cues of interest in order
	private ArrayList<Integer> adBreakTimes = new ArrayList<Integer>();
	private ArrayList<String> adBreakKeys = new ArrayList<String>();
	private ArrayList<Integer> clickThroughTimes = new ArrayList<Integer>();
	private ArrayList<String> clickThroughKeys = new ArrayList<String>();

	/***************************************************
	 * 
	 * Initialize a new timeline
	 * 
	 ***************************************************/
	public CueTimeline()
	{}
	
	
	/***************************************************
	 * 
	 * Parse the cue timeline
	 * 
	 ***************************************************/
	public static CueTimeline parse(JSONObject cuesJSON, Stream.Type streamType) throws JSONException
	{
		CueTimeline timeline = new CueTimeline();
		
		// JSONObject key order is not guaranteed, so addCue sorts the time lists itself.
		Iterator<String> it = cuesJSON.keys();
		String timeKey;
		while (it.hasNext()) { 
			timeKey = it.next();
			
			JSONObject timeData = (JSONObject)cuesJSON.get(timeKey);

			StreamCue cue = StreamCue.parse(timeKey,timeData,streamType);
			timeline.addCue(cue);
		}
		
		return timeline;
	}
	
	
	/***************************************************
	 * 
	 * Add a StreamCue to the timeline (keep track of its 
	 * interesting fields for later use)
	 * 
	 ***************************************************/
	private void addCue(StreamCue cue)
	{
		// A non-empty key means a live cue; an equal key or time replaces the earlier map entry
		// while cues keeps both.
		if (cue.getKey() != null && cue.getKey().length() > 0) {
			cuesByKey.put(cue.getKey(), cue);
		} else {
			cuesByTime.put(cue.getTime(), cue);
		}
		cues.add(cue);
		
		if (cue.getAdBreak() != null) {
			if (cue.getKey() != null && cue.getKey().length() > 0) {
				adBreakKeys.add(cue.getKey());
			} else {
				adBreakTimes.add(cue.getTime());
                // Sorting on every add costs O(n log n) per cue but keeps findAdBreakCue's
                // backward scan ordered.
                Collections.sort(adBreakTimes); // keep these in order
			}
		}
		
		if (cue.getClickThrough() != null) {
			if (cue.getKey() != null && cue.getKey().length() > 0) {
				clickThroughKeys.add(cue.getKey());
			} else {
                clickThroughTimes.add(cue.getTime());
                Collections.sort(clickThroughTimes); // keep these in order
			}
		}
	}
	
	public StreamCue getCueAt(Integer seconds)
	{
		return cuesByTime.get(seconds);
	}
	
	public StreamCue getCueByKey(String key)
	{
		return cuesByKey.get(key);
	}
	
	public String toString()
	{
		return cues.toString();
	}
	
	/**
	 * Scans from the latest start backwards and returns the first break that contains streamTime,
	 * ends included. Example: break at 30 lasting 15 matches 30 to 45.
	 */
	public StreamCue findAdBreakCue(Integer streamTime)
	{
		if(adBreakTimes.isEmpty() == false)
		{	
			for (int i = adBreakTimes.size()-1; i>=0; i--) {
				StreamCue cue = getCueAt(adBreakTimes.get(i));
                // if cue exists and streamTime is within the ad
				if (cue != null && 
					streamTime >= cue.getTime() &&
	                streamTime <= (
	                		cue.getTime() + cue.getAdBreak().getDuration())) {	
		                return cue;
				}
			}
		}
		
		return null;
	}

    /**
     * Gives a live cue a time once it is known, so time-based lookups can find it; unknown keys
     * are ignored.
     */
    public void setCueTime(String key, int time) {
        StreamCue cue = cuesByKey.get(key);
        if (cue != null) {
            cue.setTime(time);
            if(adBreakKeys.contains(key))
            {
                // Added without sorting, so adBreakTimes can fall out of order here; calling twice
                // for one key adds the time twice.
                adBreakTimes.add(time);
                cue.getAdBreak().setStartTime(time);
            }

            if(clickThroughKeys.contains(key))
            {
                clickThroughTimes.add(time);
                cue.getClickThrough().setStartTime(time);
            }

            cuesByTime.put(time, cue);
        }
    }

	/**
	 * Follows adBreakTimes order; throws NullPointerException if a listed time has no cue in
	 * cuesByTime.
	 */
	public ArrayList<AdBreak> getAdBreaks()
	{
        ArrayList<AdBreak> breaks = new ArrayList<AdBreak>();
        for (int i=0; i<adBreakTimes.size(); i++) {
            breaks.add(getCueAt(adBreakTimes.get(i)).getAdBreak());
        }
		return breaks;
	}
	
	/**
	 * Returns the start times of breaks whose position is neither "pre" nor "post".
	 */
	public ArrayList<Integer> getMidRollTimes()
	{
		ArrayList<Integer> times = new ArrayList<Integer>();
		
		for (int i=0; i<adBreakTimes.size(); i++) {
			Integer time = adBreakTimes.get(i);
			AdBreak adBreak = getCueAt(time).getAdBreak();
			if (adBreak.isMidRoll()) {
				times.add(time);			
			}
		}
		
		return times;		
	}

	/**
	 * Same backward scan as findAdBreakCue, using the click-through duration.
	 */
	public StreamCue findClickThroughCue(Integer streamTime) {
		if (clickThroughTimes.isEmpty() == false) {
			for (int i = clickThroughTimes.size()-1; i>=0; i--) {
				StreamCue cue = getCueAt(clickThroughTimes.get(i));
                // if cue exists and streamTime is within the click through
				if (cue != null && 
					streamTime >= cue.getTime() &&
	                streamTime <= (
	                		cue.getTime() + cue.getClickThrough().getDuration())) {	
		                return cue;
				}
			}
		}
		
		return null;
	}

}
