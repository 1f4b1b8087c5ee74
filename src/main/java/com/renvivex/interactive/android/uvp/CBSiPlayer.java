package com.renvivex.interactive.android.uvp;

import java.util.List;

/**
 * Interface for the CBSi Media Player
 */

public interface CBSiPlayer {

	/**
	 * CBSi Player's State - Stopped
	 * 
	 * @remark Executing stopVideo() changes the state to stopped.
	 */
	final int VIDEO_STATE_STOPPED = 0;
	
	/**
	 * CBSi Player's State - Playing
	 * 
	 * @remark After loadContentWithAdsImpl and succesfull execution of playVideo, the state is playing.
	 */
	final int VIDEO_STATE_PLAYING = 1;
	
	/**
	 * CBSi Player's State - Paused
	 * 
	 * @remark if the player state is playing, executing pause changes the state to paused.
	 */
	final int VIDEO_STATE_PAUSED = 2;
	
	/**
	 * CBSi Player's State - Buffering
	 * 
	 * @remark if the player is waiting for data in non infinite seek 
	 */
	final int VIDEO_STATE_BUFFERING = 3;
	
	/**
	 * Sets the size of the player's video viewport
	 * 
	 * @param leftMargin - left position from edge of screen
	 * @param topMargin - top position from edge of screen
	 * @param rightMargin - total width
	 * @param bottomMargin - total height
	 */
	void setSize(int leftMargin, int topMargin, int rightMargin, int bottomMargin);
	
	/**
	 * Loads the content and executes call for AdList
	 * @param adTagList
	 * @param dataSourceInfo
	 */
	void loadContentWithAdsImpl(AdList adTagList, VideoOptions dataSourceInfo) throws Exception ;
	
	/**
	 * Stops the player and destroys the resources
	 */
	void clearVideo();
	
	/**
	 * For VAST: returns the companion ad info for current ad call
	 * @return returns list of companion ad details for the current Ad call
	 */
	List<String> getCompanionAdInfo();
		
	// Listener methods
	
	/**
	 * Adds a listener for player events
	 * 
	 * @param eventListener - listener
	 */
	void setEventListener(CBSiPlayerEventListener eventListener);
	
	
	/**
	 * Gets the state of the player
	 * 
	 * @return Possible states are : VIDEO_STATE_PAUSED, VIDEO_STATE_PLAYING, VIDEO_STATE_STOPPED, VIDEO_STATE_BUFFERING
	 */
	int getPlayerState();
	
	// Controls Methods

	/**
	 * Plays the current video clip. If video was PAUSED, it will resume playing. 
	 */
	void playVideo();
	
	/**
	 * Stops playing the current video. This will move the currentPosition to zero (0)
	 */
	void stopVideo();
	
	/**
	 * Pauses the currently playing video clip. Remark: Resume playing using playVideo.
	 */
	void pauseVideo();
	
	/**
	 * Sets the current playing position of the video.
	 * 
	 * @param sec - The desired position in seconds.
	 */
	void seekTo(int sec);
	
	/**
	 * Gets current playing position of the video (in seconds)
	 */
	int getCurrentPosition();

	
	// Properties
	
	/**
	 * Returns the total duration of the current video clip.
	 * 
	 * @return duration(in seconds). Returns -1 if duration not present.
	 */
	int getDuration();

	/**
	 * Volume associated with the MediaPlayer
	 * 
	 * @param percent - Percentage of the maximum volume
	 */
	void setVolume(int percent);
	
	/**
	 * Gets the volume of the MediaPlayer
	 * 
	 * @return Volume is in percentage of the maximum volume
	 */
	int getVolume();
	
	/**
	 * Sets the player to be muted.
	 */
	void mute();
	
	/**
	 * Unmutes the player
	 */
	void unMute();
	
	/**
	 * Returns true if player is in mute.
	 * 
	 * @return Returns false for unMute.
	 */
	boolean isMuted();
	
	/**
	 * Gives the details of how much of the content has been preloaded
	 * @return Returns -1 on failure. 
	 */
	int getVideoBytesLoaded();
	
	/**
	 * Gives the total byte size of the content
	 * @return Returns -1 on failure. Returns Integer.MAX_VALUE to represent LIVE
	 */
	int getVideoBytesTotal();
}
