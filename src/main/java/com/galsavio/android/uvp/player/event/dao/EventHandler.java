package com.galsavio.android.uvp.player.event.dao;

import com.galsavio.android.uvp.player.dao.UVPEvent;

/**
 * An interface for classes who will be subscribing for UVP event(s)
 * 
 */
public interface EventHandler {
	/**
	 * Implement this method to get UVP events. You MUST subscribe to this object for this method to be invoked.
	 * 
	 * @param uvpEvent the UVP event
	 */
	public void onEvent(UVPEvent uvpEvent);
}
