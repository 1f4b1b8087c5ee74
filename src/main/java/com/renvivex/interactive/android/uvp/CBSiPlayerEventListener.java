package com.renvivex.interactive.android.uvp;

/**
 * A set of different event types supported by CBSi Player
 */

public interface CBSiPlayerEventListener {
		
	/**
	 * Specifies that the player is loaded
	 */
	final int EVENT_PLAYER_LOADED = 1;
	
	/**
	 * Data is now being parsed
	 */
	final int EVENT_DATA_LOADED = 2;
	
	/**
	 * The player is starting the playlist
	 */
	final int EVENT_PLAYLIST_START = 3;
	
	/**
	 * The player has gone through the playlist
	 */
	final int EVENT_PLAYLIST_END = 4;
	
	/**
	 * The player is starting to load content
	 */
	final int EVENT_CONTENT_START = 5;
	
	/**
	 * The content specified has finished preload
	 */
	final int EVENT_CONTENT_END = 6;
	
	/**
	 * The player is going to play an ad
	 */
	final int EVENT_AD_START = 7;
	
	/**
	 * The ad specified is now done
	 */
	final int EVENT_AD_END = 8;
	
	/**
	 * Indicates that an overlay has been started
	 */
	final int EVENT_OVERLAY_START = 9;
	
	/**
	 * Indicates that an overlay ad has ended
	 */
	final int EVENT_OVERLAY_END = 10;
	
	/**
	 * Indicates that the play state has changed; this doesn't return state
	 */
	final int EVENT_STATE_CHANGE = 11;
	
	/**
	 * Gets published while video is playing
	 */
	final int EVENT_VIDEO_PROGRESS = 12;
	
	/**
	 * Indicates that the video has completed playing
	 */
	final int EVENT_VIDEO_DONE = 13;
	
	/**
	 * Indicates that playlist or content has been loaded
	 */
	final int EVENT_LOAD_CONTENT = 14;
	
	/**
	 * Indicates that the video content has to be buffered
	 */
	final int EVENT_BUFFERING = 15;
	
	/**
	 * Indicates that the playback has been paused
	 */
	final int EVENT_PAUSED = 16;
	
	/**
	 * Indicates that the video is playing
	 */
	final int EVENT_PLAYING = 17;
	
	/**
	 * Indicates that the video playback has been stopped
	 */
	final int EVENT_STOPPED = 18;
	
	/**
	 * An error occurred during playback
	 */
	final int EVENT_PLAYER_ERROR = 19;
	
	/**
	 * Player loaded
	 * 
	 * @param player - player object
	 */
	void onPlayerLoaded(CBSiPlayer player);
	
	/**
	 * Data is now being parsed
	 * 
	 * @param player - player object
	 */
	void onPlayerDataLoaded(CBSiPlayer player);
	
	/**
	 * Play list starts
	 * 
	 * @param player - player object
	 */
	void onPlayListStart(CBSiPlayer player);
	
	/**
	 * Play list end
	 * 
	 * @param player - player object
	 */
	void onPlayListEnd(CBSiPlayer player);
	
	/**
	 * Content starts
	 * 
	 * @param player - player object
	 */
	void onContentStart(CBSiPlayer player);
	
	/**
	 * Content End
	 * 
	 * @param player - player object
	 */
	void onContentEnd(CBSiPlayer player);

	/**
	 * Ad starts
	 * 
	 * @param player - player object
	 */
	void onAdStart(CBSiPlayer player);

	/**
	 * Ad End
	 * 
	 * @param player - player object
	 */
	void onAdEnd(CBSiPlayer player);
	
	/**
	 * Progress
	 * 
	 * @param player - player object
	 */
	void onVideoProgress(CBSiPlayer player);

	/**
	 * Content done
	 * 
	 * @param player - player object
	 */
	void onVideoDone(CBSiPlayer player);

	/**
	 * Triggered when the video size is changed
	 * 
	 * @param player - player object
	 * @param width - new width
	 * @param height - new height
	 */
	void onVideoSizeChanged(CBSiPlayer player, int width, int height);

	/**
	 * Player error
	 * 
	 * @param player - player object
	 * @param messageCode - message code
	 * @param errorMessage - error message string
	 */
	void onError(CBSiPlayer player, int messageCode, String errorMessage);
	
	/**
	 * Overlay starts
	 * 
	 * @param player - player object
	 */
	void onOverlayStart(CBSiPlayer player);
	
	/**
	 * Overlay ends
	 * 
	 * @param player - player object
	 */
	void onOverlayEnd(CBSiPlayer player);
	
	/**
	 * Player state change event
	 * 
	 * @param player - player object
	 * @param state - state of the player
	 */
	void onStateChange(CBSiPlayer player, int state);
	
	/**
	 * If there is no advertisement content 
	 * 
	 * @param player - player object
	 */
	void onNoAdContent(CBSiPlayer player);
}
