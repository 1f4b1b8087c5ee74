package com.galsavio.android.uvp.player.track.dao;

import android.content.Context;

import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoData;

import java.util.List;
import java.util.Map;

/**
 * Contract for a tracking back end; a player calls initialize, then start, then send for
 * subscribed events, and stop to release resources.
 */
public interface Tracker {
	
	/**
	 * Method will be called when the tracker is loaded and initialized
	 */
	
	public void initialize(String playerId, Context context);

	/**
	 * This is more to initialize any resources that required for sending data
	 */
	public void start();

	/**
	 * This allows to release all the resources which initialized
	 */
	public void stop();	
	
	/**
	 * This is where behaviors send events
	 */
	public boolean send(Map<String, Object> trackingParams, UVPEvent uvpEvent, ApplicationData appData, SessionData sessionData, VideoData videoData);

	/**
	 * Returns the list of event types this tracker should be called to process.
	 */
	public List<Integer> getEventSubscriptions();

}
