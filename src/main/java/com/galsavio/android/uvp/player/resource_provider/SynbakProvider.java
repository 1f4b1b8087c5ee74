/*
 * Loads a URL-based stream with the main work on a background thread. loadContent records the
 * player id and start flag, fills in the activity, subtitles, a redirect-resolved content URI, the
 * live flag and cross-content values, then queues loadSyncbakContent on a minimum-priority
 * PlayListManager thread. The worker resolves redirects again, sets the content type and provider
 * metadata, and starts the player when the flag is set. Failures on that thread are reported
 * through PlayListManager.setException instead of reaching the caller. stop only announces that
 * the provider is done.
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

public class SynbakProvider implements ResourceProviderInterface {
	private final String TAG = SynbakProvider.class.getName();
	/**
	 * Written in loadContent before the worker thread is created and read by that thread.
	 */
	private  boolean startPlaybackFlag = false;
	private String playerId;

	@Override
	public void loadContent(String playerId,ResourceConfiguration resourceConfiguration, boolean startPlaybackFlag)
			throws Exception {
		final VideoData videoData = resourceConfiguration.getVideoData();
		this.playerId = playerId;
		this.startPlaybackFlag = startPlaybackFlag;
		Util.setStartPlayer(playerId, startPlaybackFlag);
		videoData.setActivity(resourceConfiguration.getActivity());

		videoData.setSubtitleUri(resourceConfiguration.getMetadata(ResourceConfiguration.SUBTITLE_LANGUAGE),	resourceConfiguration.getMetadata(ResourceConfiguration.SUBTITLE_URL));

		videoData.setContentUri(Util.followRedirects(playerId, videoData.getActivity(), resourceConfiguration.getMetadata(ResourceConfiguration.URL)));

		videoData.setLive(Util.decodeTrueFalse(resourceConfiguration.getMetadata(ResourceConfiguration.LIVE)));

		Util.propagateCrossContentValues(resourceConfiguration, videoData);

		Runnable runnable = new Runnable() {
			public void run() {
				try {
					// Exceptions rethrown by the worker end up here; loadContent has already
					// returned, so they are reported as a PlaybackAssetAccessException on the
					// player instead.
					loadSyncbakContent(playerId,videoData);
				} catch (Exception ee) {
					String exceptionStr = Util.concatenate(TAG, ":Exception in Resource Provider");
					PlayListManager.getInstance().setException(playerId, exceptionStr,new PlaybackAssetAccessException(exceptionStr, ee));
					// Log Error message
					if (UVPAPI.getInstance().isDebugMode()) {
						LogManager.getInstance().error(TAG,Util.concatenate("Exception: ", ee.getMessage()));
					}
				}
			}
		};
		// Queued at Thread.MIN_PRIORITY, so loadContent returns before the URI is resolved again
		// or playback starts.
		PlayListManager.getInstance().newCustomThread(playerId, runnable, Thread.MIN_PRIORITY, false, "SyncbakProvider.loadContent");
	}

	// Resolves the content URI and starts playback on the worker thread
	private void loadSyncbakContent(String playerId,VideoData videoData) throws Exception {

		try {
			// Follows redirects a second time, starting from the URI already resolved in
			// loadContent.
			videoData.setContentUri(Util.followRedirects(playerId, videoData.getActivity(), videoData.getContentUri()));

			videoData.setContentType(Util.getContentType(playerId, videoData.getContentUri()));
			videoData.setMetadata(VideoData.METADATA_AD_PODS, 0);
			videoData.setMetadata(VideoData.METADATA_RESOURCE_PROVIDER, ResourceConfiguration.SYNCBAK_PROVIDER);
			// Start playing content if start flag is set
			if (startPlaybackFlag) {
				// A null URI is reported as "Content Unavailable" through the play list manager
				// and not thrown, so the worker's catch does not run for it.
				if (videoData.getContentUri() != null) {
					videoData.setMetadata(VideoData.METADATA_PLAYBACK_TYPE,"CONTENT");
					videoData.setMetadata(VideoData.METADATA_AD_ONLY, false);
					loadPlayer(playerId,videoData);
				} else {
					PlayListManager.getInstance().setException(playerId,"Content Unavailable", new PlaybackAssetAccessException("Content Unavailable",new Exception("Content Unavailable")));
					if (UVPAPI.getInstance().isDebugMode()) {// Log
						LogManager.getInstance().debug(TAG, "Exception: Content Unavailable");
					}
				}
			}
			// Log Error message
		} catch (Exception ee) {
			if (UVPAPI.getInstance().isDebugMode()) {// Log
				LogManager.getInstance().error(TAG,Util.concatenate("Exception: ", ee.getMessage()));
			}
			throw ee;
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
