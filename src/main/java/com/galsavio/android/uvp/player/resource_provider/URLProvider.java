package com.galsavio.android.uvp.player.resource_provider;

import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

/**
 * Loads URL content synchronously on the calling thread, so any exception reaches the router.
 */
public class URLProvider implements ResourceProviderInterface {
private String playerId;
private static final String TAG = URLProvider.class.getName();
	@Override
	public void loadContent(String playerId, ResourceConfiguration resourceConfiguration, boolean startPlaybackFlag)
			throws Exception {
		Util.setStartPlayer(playerId, startPlaybackFlag);
		this.playerId = playerId;
		VideoData videoData = resourceConfiguration.getVideoData();

		videoData.setActivity(resourceConfiguration.getActivity());

		// A null 103 value is passed on as-is; a null result leads to the Content Unavailable
		// branch.
		videoData.setContentUri(Util.followRedirects(playerId, videoData.getActivity(), resourceConfiguration.getMetadata(103)));

		videoData.setContentType(Util.getContentType(playerId, videoData.getContentUri()));

		videoData.setSubtitleUri(resourceConfiguration.getMetadata(105),resourceConfiguration.getMetadata(104));

		videoData.setLive(Util.decodeTrueFalse(resourceConfiguration.getMetadata(400)));

		videoData.setMetadata(904, 1);

		Util.propagateCrossContentValues(resourceConfiguration, videoData);

		videoData.setMetadata(200, 0);
		// Start playing content if start flag is set
		if (startPlaybackFlag) {
			if (videoData.getContentUri() != null) {
				videoData.setMetadata(707, false);
				videoData.setMetadata(400,"CONTENT");
				loadPlayer(playerId,videoData);
			} else {
				// Missing content is reported through PlayListManager rather than thrown.
				PlayListManager.getInstance().setException(playerId,"Content Unavailable", new PlaybackAssetAccessException("Content Unavailable",new Exception("Content Unavailable")));
				if (UVPAPI.getInstance().isDebugMode()) {// Log
					LogManager.getInstance().debug(TAG, "Exception: Content Unavailable");
				}
			}
		}

	}

	@Override
	public void loadPlayer(String playerId,VideoData videoData) throws Exception {
		VideoPlayer.startPlayer(playerId,videoData);
	}

	@Override
	public void start() {

	}

	@Override
	public void stop() {
		// playerId is null if stop runs before loadContent.
		UVPEvent uvpEvent = new UVPEvent(playerId,19);
		Util.sendEventNotification(uvpEvent);
	}

}
