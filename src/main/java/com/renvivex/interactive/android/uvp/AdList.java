package com.renvivex.interactive.android.uvp;

import java.util.HashMap;
import java.util.Map;

/**
 * A list of tags used for AdCall
 * @remark The tags are stored as key-value pairs
 */

public class AdList  {
	/**
	 * Keys are unique, so adding a tag under an existing key replaces the earlier ad call rather
	 * than keeping both.
	 */
	private Map<String,String> map;
	
	/**
	 * Default Constructor
	 * 
	 * @remark Initializes the map object
	 */
	public AdList()	{
		map = new HashMap<String,String>();
	}
	
	/**
	 * Appends a new tag to the AdList
	 * 
	 * @param key - position of the ad in the playlist
	 * @param value - ad call
	 */
	public void add(String key, String value)	{
		map.put(key, value);
	}
	
	/**
	 * Gets the particular ad call for the given position
	 * 
	 * @param key - position of the ad in the playlist
	 * 
	 * @return - ad call
	 */
	public String get(String key)	{
		// Returns null when no tag was added for this key.
		return map.get(key);
	}
}
