package com.galsavio.android.uvp.player.resource_provider;

import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.VideoData;

/**
 * Contract for sources that turn a ResourceConfiguration into playable VideoData and hand it to
 * the player.
 */
public interface ResourceProviderInterface  {

	// If media is required, load and prepare or launch the player, up to the each implementation
	void loadContent(String playerId, ResourceConfiguration resourceConfiguration, boolean startPlaybackFlag) throws Exception;
	
	// Load the player (if appropriate)
	void loadPlayer(String playerId,  VideoData videoData) throws Exception;
	
	// Start playback
	void start();
	
	// Stop playback
	void stop();

}
