/*
 * Loads a plain URL stream synchronously on the calling thread. It resolves redirects, detects the
 * content type from the resolved URI, sets subtitles, the live flag and provider metadata, copies
 * cross-content values, and calls VideoPlayer.startPlayer directly when the start flag is set. A
 * null URI is reported as "Content Unavailable" through PlayListManager and not thrown. stop only
 * sends a done event for the stored player id.
 */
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

		videoData.setContentUri(Util.followRedirects(playerId, videoData.getActivity(), resourceConfiguration.getMetadata(ResourceConfiguration.URL)));

		// Must come after the redirect step so the type is detected on the final URI.
		videoData.setContentType(Util.getContentType(playerId, videoData.getContentUri()));

		videoData.setSubtitleUri(resourceConfiguration.getMetadata(ResourceConfiguration.SUBTITLE_LANGUAGE),resourceConfiguration.getMetadata(ResourceConfiguration.SUBTITLE_URL));

		// Overrides the live flag that route set from the same key.
		videoData.setLive(Util.decodeTrueFalse(resourceConfiguration.getMetadata(ResourceConfiguration.LIVE)));

		videoData.setMetadata(VideoData.METADATA_RESOURCE_PROVIDER, ResourceConfiguration.URL_PROVIDER);

		Util.propagateCrossContentValues(resourceConfiguration, videoData);

		videoData.setMetadata(VideoData.METADATA_AD_PODS, 0);
		// Start playing content if start flag is set
		if (startPlaybackFlag) {
			// With the start flag false, everything is prepared but no player is started and
			// nothing is reported.
			if (videoData.getContentUri() != null) {
				videoData.setMetadata(VideoData.METADATA_AD_ONLY, false);
				videoData.setMetadata(VideoData.METADATA_PLAYBACK_TYPE,"CONTENT");
				loadPlayer(playerId,videoData);
			} else {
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
		// Sends a done event for the stored player id; this is null if loadContent never ran.
		UVPEvent uvpEvent = new UVPEvent(playerId,UVPEvent.EVENT_RESOURCE_PROVIDER_DONE);
		Util.sendEventNotification(uvpEvent);
	}

}
