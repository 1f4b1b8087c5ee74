/*
 * Builds tracking-event URLs from the "CNetTracking" module parameters. The constructor loads
 * those parameters through ConfigManager, records the launch time and derives a component id from
 * it. It then hands that id to the player as its session id. Each constructURL call appends one
 * event's query to the configured host, stamping it with the current time and the milliseconds
 * elapsed since construction.
 */
package com.renvivex.interactive.android.uvp;

import android.util.Log;

import java.net.URL;
import java.util.Map;

/**
 * DW Configuration information
 * 
 * @remark Constructs the URL to communicate with the DW server
 */
public class DWConfig {
	enum DWTrackType{
		INIT,
		PREROLL_START,
		PREROLL_PLAY,
		PREROLL_END,
		CONTENT_START,
		CONTENT_PLAY,
		CONTENT_END,
		CONTENT_SEEK_FF,
		CONTENT_SEEK_REW,
		CONTENT_PAUSE,
		CONTENT_RESTART
	}
	
	/**
	 * Parameters of the "CNetTracking" module; empty rather than null when loading or parsing
	 * fails, because loadConfiguration swallows its exceptions.
	 */
	private Map<String, String> map;
	/**
	 * MD5-based id derived from startTime, sent as componentid in every URL and also set as the
	 * player's session id.
	 */
	private String componentId;
	/**
	 * Milliseconds at construction; each URL's playertime is measured from here.
	 */
	private long startTime;
	
	/**
	 * Constructor: initializes the DWConfig
	 * 
	 * @param player - parent player
	 * @throws Exception if the config URL is invalid
	 */
	public DWConfig(MP4Player player) throws Exception{
		Log.d(Constants.TAG, "DWConfig Constructor");
		ConfigManager cfg = new ConfigManager();
		map = cfg.loadConfiguration(new URL(player.getConfigUrl()), "CNetTracking");
		// startTime must be set before the hash below, since componentId is computed from it.
		startTime = System.currentTimeMillis();
		componentId = Util.createMD5Hash(startTime);
		player.setPlayerSessionId(componentId);
	}
	
	
	/**
	 * Constructs URL for DW server
	 * 
	 * @param type - type of track 
	 * 
	 * @return - Returns the constructed DW URL, or an empty string if no host is configured
	 */
	public String constructURL(DWTrackType type){
		long timestamp = System.currentTimeMillis();
		
		StringBuilder str = new StringBuilder();
		
		String host = Util.safeGet(map, "host");
		
		// Without a host there is nothing to prefix, so an empty string is returned and the whole
		// map is logged.
		if(host == null || host.length() == 0){
			Log.e(Constants.TAG, "Invalid Map for host in config file" + map.toString());
			return "";
		}
		
		str.append(Util.safeGet(map, "host"));
		
		switch(type){
			case INIT:
			str.append("ts=");
			str.append(timestamp);
			
			str.append("&event=init&siteid=");
			str.append(Util.safeGet(map, "siteid"));
			str.append("&mapp=");
			str.append(Util.safeGet(map, "mapp"));
			str.append("&srchost=");
			str.append(Util.safeGet(map, "srchost"));
			
			str.append("&componentid=");
			str.append(componentId);
			
			//Time since player launched
			str.append("&playertime=");
			// Elapsed launch time in milliseconds; a call made 2500 ms after construction gives
			// playertime=2500.
			str.append(timestamp - startTime);
		
			// Player size and page URL are fixed here, not read from the config.
			str.append("&playersz=640x360&pageurl=&part=");
			
			str.append(Util.safeGet(map, "partner"));
			break;
			
			case PREROLL_START:
			str.append("ts=");
			str.append(timestamp);
			str.append("&event=start&siteid=");
			str.append(Util.safeGet(map, "siteid"));
			// Unlike the other events, the preroll start sends empty medastid and medid values and
			// no mapp parameter.
			str.append("&medastid=");
			str.append("&medid=");
			str.append("&srchost=");
			str.append(Util.safeGet(map, "srchost"));
			str.append("&componentid=");
			str.append(componentId);
			//Time since player launched
			str.append("&playertime=");
			str.append(timestamp - startTime);
		
			str.append("&playersz=640x360&pageurl=&part=");
			
			str.append(Util.safeGet(map, "partner"));
			break;
			
			// Preroll and content play events produce the same query; only the timestamp differs
			// between calls.
			case PREROLL_PLAY:
			case CONTENT_PLAY:
				str.append("ts=");
				str.append( timestamp ) ;
				
				str.append("&event=play&siteid=");
				str.append(Util.safeGet(map, "siteid"));
				str.append("&mapp=");
				str.append(Util.safeGet(map, "mapp"));
				str.append("&srchost=");
				str.append(Util.safeGet(map, "srchost"));
				str.append("&componentid=");
				str.append(componentId);
				//Time since player launched
				str.append("&playertime=");
				str.append(timestamp - startTime);
		
				str.append("&playersz=640x360&pageurl=&part=");
				
				str.append(Util.safeGet(map, "partner"));
				break;
				
			// Same parameters as the play case, with event=start.
			case CONTENT_START:
				str.append("ts=");
				str.append(timestamp);
				
				str.append("&event=start&siteid=");
				str.append(Util.safeGet(map, "siteid"));
				str.append("&mapp=");
				str.append(Util.safeGet(map, "mapp"));
				str.append("&srchost=");
				str.append(Util.safeGet(map, "srchost"));
				str.append("&componentid=");
				str.append(componentId);
				//Time since player launched
				str.append("&playertime=");
				str.append(timestamp - startTime);
		
				str.append("&playersz=640x360&pageurl=&part=");
				
				str.append(Util.safeGet(map, "partner"));
				break;
			// Preroll end and content end build identical queries with event=end.
			case PREROLL_END:
				str.append("ts=");
				str.append(timestamp);
				str.append("&event=end&siteid=");
				str.append(Util.safeGet(map, "siteid"));
				str.append("&mapp=");
				str.append(Util.safeGet(map, "mapp"));
				str.append("&srchost=");
				str.append(Util.safeGet(map, "srchost"));
				str.append("&componentid=");
				str.append(componentId);
				//Time since player launched
				str.append("&playertime=");
				str.append(timestamp - startTime);
		
				str.append("&playersz=640x360&pageurl=&part=");
				
				str.append(Util.safeGet(map, "partner"));
				break;
			case CONTENT_END:
				str.append("ts=");
				str.append(timestamp);
				
				str.append("&event=end&siteid=");
				str.append(Util.safeGet(map, "siteid"));
				str.append("&mapp=");
				str.append(Util.safeGet(map, "mapp"));
				str.append("&srchost=");
				str.append(Util.safeGet(map, "srchost"));
				str.append("&componentid=");
				str.append(componentId);
				//Time since player launched
				str.append("&playertime=");
				str.append(timestamp - startTime);
		
				str.append("&playersz=640x360&pageurl=&part=");
				
				str.append(Util.safeGet(map, "partner"));
				break;
			// Seeks are reported only by direction (forward or rewind), with no seek position.
			case CONTENT_SEEK_FF:
				str.append("ts=");
				str.append(timestamp);
				
				str.append("&event=forward&siteid=");
				str.append(Util.safeGet(map, "siteid"));
				str.append("&mapp=");
				str.append(Util.safeGet(map, "mapp"));
				str.append("&srchost=");
				str.append(Util.safeGet(map, "srchost"));
				str.append("&componentid=");
				str.append(componentId);
				//Time since player launched
				str.append("&playertime=");
				str.append(timestamp - startTime);
		
				str.append("&playersz=640x360&pageurl=&part=");
				
				str.append(Util.safeGet(map, "partner"));
			break;
			case CONTENT_SEEK_REW:
				str.append("ts=");
				str.append(timestamp);
				
				str.append("&event=rewind&siteid=");
				str.append(Util.safeGet(map, "siteid"));
				str.append("&mapp=");
				str.append(Util.safeGet(map, "mapp"));
				str.append("&srchost=");
				str.append(Util.safeGet(map, "srchost"));
				str.append("&componentid=");
				str.append(componentId);
				//Time since player launched
				str.append("&playertime=");
				str.append(timestamp - startTime);
		
				str.append("&playersz=640x360&pageurl=&part=");
				
				str.append(Util.safeGet(map, "partner"));
			break;
		}
		// CONTENT_PAUSE and CONTENT_RESTART match no case, so for them the result is the host
		// value alone.
		return str.toString();
	}
}
