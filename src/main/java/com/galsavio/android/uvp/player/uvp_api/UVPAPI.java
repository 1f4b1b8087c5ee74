package com.galsavio.android.uvp.player.uvp_api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.view.Surface;

import com.galsavio.android.uvp.player.config.ConfigManager;
import com.galsavio.android.uvp.player.config.dao.Module;
import com.galsavio.android.uvp.player.config.dao.Value;
import com.galsavio.android.uvp.player.controls.dao.VideoPlayerControl;
import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.VR360VideoPlayer;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.VideoPlayerInterface;
import com.galsavio.android.uvp.player.core.util.InternalIDs;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.ContentType;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.dao.VideoThumbnail;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.event.dao.EventHandler;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.track.TrackerManager;
import com.google.android.exoplayer.ExoPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UVPAPI {
	private static final String TAG = UVPAPI.class.getName();
	
	public static final int LOG_VERBOSE = 0;
	public static final int LOG_INFO = 1;
	public static final int LOG_WARN = 2;
	public static final int LOG_ERROR = 3;
	public static final int LOG_DEBUG = 4;
	
	private static final String API_NOT_INITIALIZED_MESSAGE = "Not Initialied";
	private static final String API_PLAYER_ID_NOT_SET = "Player ID Not Set";
	private static final String API_INVALID = "Invalid API";
	private static final String API_PARAMETER_OUTSIDE_RANGE = "API Parameter Not within Range";
	private static final String API_INTERNAL_PLAYER_NOT_READY = "Internal Video Player Not Ready";
	private static final String API_UNDEFINED_VALUE = "Undefined '%s'";
	private static final String UNSUPPORTED_DRM_CONFIGURATION = "Unsupported DRM Configuration";
	private static final String LOG_FILENAME = "output.txt";
	private static final long MAX_LOG_SIZE = 1048576;		// 1 MegaByte

	/**
	 * The player map is per instance. Callers must go through getInstance so that all of them see
	 * the same set of players.
	 */
	private static UVPAPI uvpAPI = null;
	private final Map<String, VideoPlayerInterface> player;
	private final PlayListManager playListManager;
	private long logFileSize = 0;
	private final long startTime = System.currentTimeMillis();
	private boolean debugMode = false;

	public static final int MAX_VOLUME = 100;
    public static final String CONTENT_TAG = "CONTENT";
    public static final String AD_TAG = "AD";

    /************************************** Constructor ****************************************/

	UVPAPI() {
		player = new HashMap<>();
		playListManager = PlayListManager.getInstance();

		addDefaultContentTypes();
	}

	/**
	 * Lazy singleton without synchronization. Concurrent first calls can create two instances,
	 * each with its own player map.
	 */
	public static UVPAPI getInstance() {
		if (uvpAPI == null) {
			uvpAPI = new UVPAPI();
		}
		return uvpAPI;
	}

	/**
	 * Registers the default suffix-to-type tokens: 1 for ".m3u8", 0 for ".mpd", and 2 for
	 * progressive file suffixes. setContentTypeMap replaces the whole map, so callers must include
	 * these tokens if they still need them.
	 */
	private void addDefaultContentTypes() {
		final ContentType contentType = new ContentType();

		contentType.addToken(1, ".m3u8");

		contentType.addToken(0, ".mpd");

		contentType.addToken(2, ".mp4", ".flv", ".webm", ".mp3", ".mkv", ".3gpp",
				".3gp", ".f4v", ".m4v", ".mov", ".mpg");

		setContentTypeMap(contentType);
	}

    /**
     * Extra values live per player in ObjectStore. The map is created on first use. Keys that
     * match an internal id are rejected here, and they are silently skipped on remove.
     */
    public void addExtraValues(final String playerId, final String key, final String value) throws UVPAPIException {
		if (InternalIDs.isReservedIdTag(key)) {
			throw new UVPAPIException(Util.concatenate("'key' in Extra Value conflicts with UVP internal key for '", key, "'"));
		}
		@SuppressWarnings("unchecked")
		Map<String, String> extras = (Map<String, String>)ObjectStore.getInstance().get(Util.getObjectStoreExtraDataId(playerId));
		if (extras == null) {
			extras = new HashMap<>();
			ObjectStore.getInstance().put(Util.getObjectStoreExtraDataId(playerId), extras);
		}
		extras.put(key, value);
    }
    
    public void removeExtraValues(final String playerId, final String... keys) {
 		@SuppressWarnings("unchecked")
		Map<String, String> extras = (Map<String, String>)ObjectStore.getInstance().get(Util.getObjectStoreExtraDataId(playerId));
		if (extras != null) {
			for (String key : keys) {
				if (!InternalIDs.isReservedIdTag(key)) {
					extras.remove(key);
				}
			}
		}
    }
    
    /**
     * Returns the stored map itself, or null if nothing was ever added, so changes made by the
     * caller affect the stored values.
     */
    public Map<String, String> getExtraValues(final String playerId) {
		@SuppressWarnings("unchecked")
		Map<String, String> extras = (Map<String, String>)ObjectStore.getInstance().get(Util.getObjectStoreExtraDataId(playerId));
		return extras;
    }
    
	/**
	 * The opt-out is stored app-wide as a string under metadata 111. When it is absent, the result
	 * is false.
	 */
	public boolean isTrackingOptOut() {
		return getApplicationData().getMetadata(ApplicationData.TRACKING_OPT_OUT) != null
				&& Util.decodeTrueFalse(getApplicationData().getMetadata(ApplicationData.TRACKING_OPT_OUT));
	}

	public void setTrackingOptOut(final boolean trackingOptOutFlag) throws UVPAPIException {
		getApplicationData().setMetadata(ApplicationData.TRACKING_OPT_OUT, trackingOptOutFlag ? "true" : "false");
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public void setDebugMode(final boolean debugMode) {
		this.debugMode = debugMode;
	}

	/**************************************** Configure player *********************************************/

	/**
	 * Start playing media resource.
	 * 
	 * @param  playerId               The player ID
	 * @param  userInitiatedFlag      Flag to indicate if user initiated event.
	 * @throws UVPAPIException        Throws exception if Video Player has not been initialized.
	 */
	public void play(final String playerId, final boolean userInitiatedFlag) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		if (getPlayer(playerId) instanceof VR360VideoPlayer) {
			((VR360VideoPlayer)getPlayer(playerId)).play(userInitiatedFlag);
		} else {
			// Metadata 605 is the wall-clock time recorded by pause. The time since then is stored
			// in 602 as the total pause time. 605 is not cleared, so a later play without a pause
			// measures from the same timestamp again.
			if (getVideoData(playerId).getMetadata(VideoData.METADATA_PAUSE_TIME) != null) {
				final long pauseTime = (Long)getVideoData(playerId).getMetadata(VideoData.METADATA_PAUSE_TIME);
				final long totalPauseTime = System.currentTimeMillis() - pauseTime;
				getVideoData(playerId).setMetadata(VideoData.METADATA_PAUSE_DURATION, totalPauseTime);
			}
			((VideoPlayer) getPlayer(playerId)).setPlayWhenReady(true, userInitiatedFlag);
		}
		getVideoData(playerId).setPlaying(true);
	}

	/**
	 * Stops the media resource and clears the video surface.
	 * 
	 * @param  playerId               The player ID
	 * @param  userInitiatedFlag      Flag to indicate if user initiated event.
	 * @throws UVPAPIException        Throws exception if Video Player has not been initialized.
	 */
	public void stop(final String playerId, final boolean userInitiatedFlag) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		if (getPlayer(playerId) instanceof VR360VideoPlayer) {
			((VR360VideoPlayer) getPlayer(playerId)).stop(userInitiatedFlag);
			clearVideoSurface(playerId);
		} else {
			((VideoPlayer) getPlayer(playerId)).stop(userInitiatedFlag);
			clearVideoSurface(playerId);
		}
		getVideoData(playerId).setPlaying(false);
	}

	/**
	 * Seek to specified time position of the media resource.
	 * Note that if the player position exceeds the duration then the player
	 * position is set to the last media resource position.
	 * 
	 * @param  playerId               The player ID
	 * @param  seekPosition           Seek position in milliseconds.
	 * @param  userInitiatedFlag      Flag to indicate if user initiated event.
	 * @throws UVPAPIException        Throws exception if the player ID is null.
	 */
	public void seekTo(final String playerId, long seekPosition, final boolean userInitiatedFlag) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) != null) {
			// Clamps only when the duration is known and positive. With duration 0, as for live or
			// not yet loaded content, the requested position passes through unchanged.
			long duration = getDuration(playerId);
			if (duration > 0 && seekPosition > duration) {
				seekPosition = duration;
			}
			if (getPlayer(playerId) instanceof VR360VideoPlayer) {
				((VR360VideoPlayer) getPlayer(playerId)).seek(userInitiatedFlag, seekPosition);
			} else {
				// Stores the seek distance, which is negative for a backward seek. For example,
				// seeking from 40000 to 10000 records -30000 in 603. The value is only stored when
				// a current position 604 is known.
				if (getVideoData(playerId).getMetadata(VideoData.METADATA_PLAYBACK_POSITION) != null) {
					final long currentPosition = (Long) getVideoData(playerId).getMetadata(VideoData.METADATA_PLAYBACK_POSITION);
					getVideoData(playerId).setMetadata(VideoData.METADATA_SEEK_DURATION, seekPosition - currentPosition);
				}
				((VideoPlayer) getPlayer(playerId)).seekTo(seekPosition, seekPosition, userInitiatedFlag);
			}
		}
	}

	/**
	 * Pause playing media resource.
	 * 
	 * @param  playerId               The player ID
	 * @param  userInitiatedFlag      Flag to indicate if user initiated event.
	 * @throws UVPAPIException        Throws exception if Video Player has not been initialized.
	 */
	public void pause(final String playerId, final boolean userInitiatedFlag) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		if (getPlayer(playerId) instanceof VR360VideoPlayer) {
			// Saves the position before pausing so that a later initialize can seek back to it.
			Util.setPlayerPosition(playerId,((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer().getCurrentPosition());
			((VR360VideoPlayer)getPlayer(playerId)).pause(userInitiatedFlag);
		} else {
			Util.setPlayerPosition(playerId,((VideoPlayer)getPlayer(playerId)).getCurrentPosition());
			getVideoData(playerId).setMetadata(VideoData.METADATA_PAUSE_TIME,System.currentTimeMillis());
			((VideoPlayer)getPlayer(playerId)).setPlayWhenReady(false, userInitiatedFlag);
		}
		// Clears the playing flag, so after pause isPlaying on VideoData
		// reads false.
		getVideoData(playerId).setPlaying(false);
 	}

	/**
	 * Set the Background state.
	 * 
	 * @param  playerId                 The player ID of which this Video Player belongs to.
	 * @param  backgroundFlag           Flag to indicate whether the Video Player is in background mode.
	 * @throws UVPAPIException          Throws exception if Video Player has not been initialized.
	 */
	public void setBackground(final String playerId, final boolean backgroundFlag) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		if (getPlayer(playerId) instanceof VR360VideoPlayer) {
			if (((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer() == null) {
				throw new UVPAPIException(API_INTERNAL_PLAYER_NOT_READY);
			}
			((VR360VideoPlayer) getPlayer(playerId)).getInternalVideoPlayer().setBackgrounded(backgroundFlag);
		} else {
			((VideoPlayer) getPlayer(playerId)).setBackgrounded(backgroundFlag);
		}
		// The event value is 13 when entering background and 12 when leaving it.
		final UVPEvent uvpEvent;
		if (backgroundFlag) {
			uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_USER, UVPEvent.EVENT_SUB_BACKGROUND);
		} else {
			uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_USER, UVPEvent.EVENT_SUB_FOREGROUND);
		}
		Util.sendEventNotification(uvpEvent);
	}

	/**
	 * Set the Mute State.
	 * 
	 * @param  playerId             The player ID of which this Video Player belongs to.
	 * @param  muteFlag             Mute state of the Video Player to be set.
	 * @throws UVPAPIException      Throws exception if Video Player has not been initialized.
	 */
	public void setMute(final String playerId, final boolean muteFlag) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		if (getPlayer(playerId) instanceof VR360VideoPlayer) {
			if (((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer() == null) {
				throw new UVPAPIException(API_INTERNAL_PLAYER_NOT_READY);
			}
			if (muteFlag) {
				((VR360VideoPlayer) getPlayer(playerId)).getInternalVideoPlayer().setVolume(0, 0);
				getVideoData(playerId).setMetadata(VideoData.METADATA_VOLUME_MUTE, true);
				getApplicationData().setMetadata(ApplicationData.VOLUME_MUTE, "true");
			} else {
				// On unmute, restores the last stored volume, scaled from 0..100 down to 0.0..1.0.
				// For example, a volume of 75 becomes 0.75f. Mute state is saved both per video
				// (600) and app-wide (113).
				final float volumeLevel = (float) (getVolume(playerId) / 100.0);
				((VR360VideoPlayer) getPlayer(playerId)).getInternalVideoPlayer().setVolume(volumeLevel, volumeLevel);
				getVideoData(playerId).setMetadata(VideoData.METADATA_VOLUME_MUTE, false);
				getApplicationData().setMetadata(ApplicationData.VOLUME_MUTE, "false");
			}
		} else {
			if (muteFlag) {
				((VideoPlayer) getPlayer(playerId)).setVolume(0, 0);
				getVideoData(playerId).setMetadata(VideoData.METADATA_VOLUME_MUTE, true);
				getApplicationData().setMetadata(ApplicationData.VOLUME_MUTE, "true");
			} else {
				final float volumeLevel = (float) (getVolume(playerId) / 100.0);
				((VideoPlayer) getPlayer(playerId)).setVolume(volumeLevel, volumeLevel);
				getVideoData(playerId).setMetadata(VideoData.METADATA_VOLUME_MUTE, false);
				getApplicationData().setMetadata(ApplicationData.VOLUME_MUTE, "false");
			}
		}
	}

	/**
	 * Set the Volume.
	 * 
	 * @param  playerId              The player ID of which this Video Player belongs to.
	 * @param  leftVolumeLevel       Volume level of the left audio channel.
	 * @param  rightVolumeLevel      Volume level of the right audio channel.
	 * @throws UVPAPIException       Throws exception if Video Player has not been initialized.
	 */
	public void setVolume(final String playerId, final int leftVolumeLevel, final int rightVolumeLevel) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}

		// The two channels are averaged into one level, and both channels are then set to that
		// level. For example, 40 and 80 become 60, stored as 0.6f. Values outside 0..100 are not
		// checked. A level of 0 goes through setMute and keeps the stored volume at 0, so a later
		// unmute stays silent.
		final int volumeLevel = (leftVolumeLevel + rightVolumeLevel) / 2;
		if (getPlayer(playerId) instanceof VR360VideoPlayer) {
			// Level is saved per video (601) and app-wide (112) before the internal-player check,
			// so it is kept even when that check throws.
			getVideoData(playerId).setMetadata(VideoData.METADATA_VOLUME_LEVEL,volumeLevel);
			getApplicationData().setMetadata(ApplicationData.VOLUME_LEVEL,String.valueOf(volumeLevel));
			if (volumeLevel == 0) {
				setMute(playerId,true);
			} else {
				if (((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer() == null) {
					throw new UVPAPIException(API_INTERNAL_PLAYER_NOT_READY);
				}
				final float v = (float)(volumeLevel / 100.0);
				((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer().setVolume(v,v);
				getVideoData(playerId).setMetadata(VideoData.METADATA_VOLUME_MUTE,false);
			}
		} else {
			getVideoData(playerId).setMetadata(VideoData.METADATA_VOLUME_LEVEL,volumeLevel);
			getApplicationData().setMetadata(ApplicationData.VOLUME_LEVEL,String.valueOf(volumeLevel));
			if (volumeLevel == 0) {
				setMute(playerId,true);
			} else {
				final float v = (float)(volumeLevel / 100.0);
				((VideoPlayer)getPlayer(playerId)).setVolume(v,v);
				getVideoData(playerId).setMetadata(VideoData.METADATA_VOLUME_MUTE,false);
			}
		}
	}

	/**
	 * Get the volume of the Video Player.
	 * 
	 * @param  playerId          The player ID of which this Video Player belongs to.
	 * @return Video Player volume.
	 * @throws UVPAPIException   Throws exception if Video Player has not been initialized.
	 */
	public int getVolume(final String playerId) throws UVPAPIException {
		int volume = MAX_VOLUME;
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		if (getPlayer(playerId) instanceof VR360VideoPlayer) {
			// Prefers the per-video level (601), then the app-wide string (112), then MAX_VOLUME.
			// A malformed 112 value throws NumberFormatException.
			if (getVideoData(playerId).getMetadata(VideoData.METADATA_VOLUME_LEVEL) == null) {
				if (getApplicationData().getMetadata(ApplicationData.VOLUME_LEVEL) != null) {
					volume = Integer
							.parseInt(getApplicationData().getMetadata(ApplicationData.VOLUME_LEVEL));
				}
			} else {
				volume = (Integer) getVideoData(playerId).getMetadata(VideoData.METADATA_VOLUME_LEVEL);
			}
		} else {
			if (getVideoData(playerId).getMetadata(VideoData.METADATA_VOLUME_LEVEL) == null) {
				if (getApplicationData().getMetadata(ApplicationData.VOLUME_LEVEL) != null) {
					volume = Integer
							.parseInt(getApplicationData().getMetadata(ApplicationData.VOLUME_LEVEL));
				}
			} else {
				volume = (Integer) getVideoData(playerId).getMetadata(VideoData.METADATA_VOLUME_LEVEL);
			}
		}
		return volume;
	}

	/**
	 * Initializes the VR360 Video Player.
	 * 
	 * @param  playerId         	  The player ID
	 * @param  videoData        	  The {@link VideoData VideoData} object containing details of the media to play.
	 * @param  vr360PlayerFrame       The view ID of the VR360 Video Player.
	 * @throws UVPAPIException        Throws exception if the player ID is null or the content is not VR360.
	 */
	public void initialize(final String playerId, VideoData videoData, int vr360PlayerFrame) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		} else {
			boolean vr360playerFlag = false;
			if (videoData == null) {
				videoData = getVideoData(playerId);
			}
			if (videoData.isVR360()) {
				vr360playerFlag = true;
			} else if (videoData.getMetadata(VideoData.METADATA_VR360_STEREOSCOPIC) != null
					&& (Boolean) videoData.getMetadata(VideoData.METADATA_VR360_STEREOSCOPIC)) {
				vr360playerFlag = true;
			}
			if (!vr360playerFlag) {
				throw new UVPAPIException(API_INVALID);
			} else {
				// Stores the frame id so the two-argument initialize can find the VR360 view. That
				// method throws API_INVALID for VR360 content when this key is missing.
				videoData.setMetadata(VideoData.METADATA_VR360_VIDEOPLAYER_FRAME, vr360PlayerFrame);
				initialize(playerId, videoData);
			}
		}
	}

	/**
	 * A missing DRM, or type 0, is always accepted. Types 1 and 2 are accepted only with content
	 * type 0, and any other type is rejected. In the default map, type 0 is the one tied to the
	 * ".mpd" token.
	 */
	private boolean isSupportedDRM(VideoData videoData) {
		boolean result = true;
		if (videoData.getDrm() != null) {
			switch (videoData.getDrm().getType()) {
				case VideoData.DRM.DRM_TYPE_STANDARD:
					break;
				case VideoData.DRM.DRM_TYPE_WIDEVINE:
					switch (videoData.getContentType()) {
						case ContentType.TYPE_DASH:
							break;
						default:
							result = false;
					}
					break;
				case VideoData.DRM.DRM_TYPE_PLAYREADY:
					switch (videoData.getContentType()) {
						case ContentType.TYPE_DASH:
							break;
						default:
							result = false;
					}
					break;
				default:
					result = false;
			}
		}
		return result;
	}

	/**
	 * Initializes Video Player.
	 * 
	 * @param  playerId           The player ID.
	 * @param  videoData          The {@link VideoData VideoData} object containing details of the media to play. If left null,
	 * 							  then the last Video Data object is used.
	 * @throws UVPAPIException    Throws exception if the player ID is null or the configuration is not supported.
	 */
	public synchronized void initialize(final String playerId, VideoData videoData) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		} else {
			if (videoData == null) {
				videoData = getVideoData(playerId);
			}
			if (!isSupportedDRM(videoData)) {
				throw new UVPAPIException(UNSUPPORTED_DRM_CONFIGURATION);
			}
			if (getPlayer(playerId) != null) {
				if (getPlayer(playerId) instanceof VR360VideoPlayer) {
					((VR360VideoPlayer) getPlayer(playerId)).release();
				} else {
					((VideoPlayer) getPlayer(playerId)).disable();
				}
				// Waits one second after releasing or disabling the previous player, so the old
				// instance can tear down before a new one is registered under the same id. This
				// blocks the calling thread, and the whole method is synchronized.
				Util.delay(1000);
			}
			// Start events are sent only the first time a given VideoData is initialized.
			// Re-initializing with the same object skips them, because the flag is set at the end
			// of each branch below.
			if (!videoData.getInitialized()) {
				UVPEvent uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_INIT);
				Util.sendEventNotification(uvpEvent);
				if (videoData.getAdFlag()) {
					UVPEvent startEvent = new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_START);
					Util.sendEventNotification(startEvent);
				} else {
					UVPEvent startEvent = new UVPEvent(playerId, UVPEvent.EVENT_CONTENT, UVPEvent.EVENT_SUB_START);
					Util.sendEventNotification(startEvent);
				}
			}

			boolean vr360playerFlag = false;
			if (videoData.isVR360()) {
				vr360playerFlag = true;
			} else if (videoData.getMetadata(VideoData.METADATA_VR360_STEREOSCOPIC) != null
					&& (Boolean) videoData.getMetadata(VideoData.METADATA_VR360_STEREOSCOPIC)) {
				vr360playerFlag = true;
			}
			if (vr360playerFlag) {
				if (videoData.getMetadata(VideoData.METADATA_VR360_VIDEOPLAYER_FRAME) == null) {
					throw new UVPAPIException(API_INVALID);
				} else {
					// The VR360 player is not created here. It is looked up as a view in the
					// activity by the frame id stored under metadata 706. That id must be set
					// through the three-argument initialize, otherwise API_INVALID is thrown.
					final VR360VideoPlayer vr360Player = (VR360VideoPlayer) videoData
							.getActivity().findViewById(
									(Integer) videoData.getMetadata(VideoData.METADATA_VR360_VIDEOPLAYER_FRAME));
					vr360Player.setVideoData(videoData);
					vr360Player.setPlayerId(playerId);
					setPlayer(playerId, vr360Player);
					videoData.setInitialized(true);
				}
			} else {
				// The order matters. The player is registered first so that setClosedCaptionTrack
				// and the track restore below can find it through getPlayer. Saved track choices
				// are reapplied before enable, and the saved position is sought after enable.
				final VideoPlayer videoPlayer = PlayListManager.getInstance().newVideoPlayer(playerId);
				setPlayer(playerId, videoPlayer);
				setClosedCaptionTrack(playerId);
				if (videoData.getMetadata(VideoData.METADATA_SELECTED_TRACKS) != null
						&& videoData.getMetadata(VideoData.METADATA_SELECTED_TRACKS) instanceof Map) {
					@SuppressWarnings("unchecked")
					final Map<Integer,Integer> map = (Map<Integer,Integer>)videoData.getMetadata(VideoData.METADATA_SELECTED_TRACKS);
					if (map != null) {
						Set<Integer> keys = map.keySet();
						for (Integer key : keys) {
							((VideoPlayer) getPlayer(playerId)).setSelectedTrack(key, map.get(key));
						}
					}
				}
				((VideoPlayer) getPlayer(playerId)).enable();
				// Takes the position recorded by pause through Util.setPlayerPosition, so a
				// re-initialized player resumes where it was paused.
				videoData.setPlayerPosition(Util.getPlayerPosition(playerId));
				((VideoPlayer) getPlayer(playerId)).seekTo(videoData.getPlayerPosition(),false);
				Util.loadConfigurations(playerId, videoData);
				videoData.setInitialized(true);
				// Reapplies the app-wide volume and mute to each new non-VR player. Mute is
				// applied after volume, so a stored mute state takes effect over the volume.
				if (getApplicationData().getMetadata(ApplicationData.VOLUME_LEVEL) != null) {
					final int volumeLevel = Integer.parseInt(getApplicationData().getMetadata(ApplicationData.VOLUME_LEVEL));
					setVolume(playerId,volumeLevel,volumeLevel);
					if (isDebugMode()) {
						LogManager.getInstance().debug(TAG,Util.concatenate("Volume Level: ",volumeLevel));
					}
				}
				if (getApplicationData().getMetadata(ApplicationData.VOLUME_MUTE) != null) {
					final boolean muteFlag = Util.decodeTrueFalse(getApplicationData().getMetadata(ApplicationData.VOLUME_MUTE));
					setMute(playerId,muteFlag);
					if (isDebugMode()) {
						LogManager.getInstance().debug(TAG,Util.concatenate("Mute State: ",muteFlag));
					}
				}
			}
		}
	}

	/**
	 * Destroy player and release video.
	 * @param  playerId          The player ID
	 * @throws UVPAPIException   Throws exception if the player ID is null
	 */
	public void destroy(final String playerId) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) != null) {
			try {
				if (getPlayer(playerId) instanceof VR360VideoPlayer) {
					((VR360VideoPlayer) getPlayer(playerId)).release();
				} else {
					// This check cannot fail here, because the outer test already ensured a player
					// exists.
					if (getPlayer(playerId) == null) {
						throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
					}
					((VideoPlayer) getPlayer(playerId)).disable();
					((VideoPlayer) getPlayer(playerId)).release();
				}
				// Runs only when release succeeds. Failures are logged in debug mode and
				// swallowed, and the player then stays registered.
				finalize(playerId);
			} catch (Exception | Error ex) {
				if (isDebugMode()) {
					LogManager.getInstance().error(TAG,Util.concatenate("Exception: ",ex.getMessage()));
				}
			}
		}
	}

	/**
	 * To unload all the instances associated with the specified player.
	 * If the playerId specified is null, then all instances are unloaded and all values in the ObjectStore are removed.
	 * 
	 * @param  playerId          The player ID.
	 * @throws UVPAPIException   Throws exception if player has not been initialized
	 */
	public void unload(final String playerId) throws UVPAPIException {
		// With a null id, all players and the whole ObjectStore are cleaned up, including the
		// content type map and application data. cleanUp is still called afterwards with null.
		if(playerId == null) {
			PlayListManager.getInstance().cleanUpAll();
			ObjectStore.getInstance().cleanup();
		}
		PlayListManager.getInstance().cleanUp(playerId, true);
	}
	
	/**************************************** Event subscribe *********************************************/

	/**
	 * Subscribe {@link EventHandler EventHandler} object to event type/s.
	 * 
	 * @param  eventHandler      The object that handles events received.
	 * @param  eventType         The {@link Integer Integer} value referencing the event type from interface {@link UVPEvent UVPEvent}.
	 * @throws UVPAPIException   Throws exception if the event handler is null.
	 */
	public void subscribeToEvents(final EventHandler eventHandler, final Integer... eventType) throws UVPAPIException {
		if (eventHandler != null) {
			final List<Integer> list = new ArrayList<>();
			Collections.addAll(list, eventType);
			EventDistributor.getInstance().subscribe(eventHandler, list);
		} else {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
	}

	/**
	 * Unsubscribe {@link EventHandler EventHandler} object to/from event type/s.
	 * 
	 * @param  eventHandler      The object that handles events received.
	 * @param  eventType         The {@link Integer Integer} value referencing the event type from interface {@link UVPEvent UVPEvent}.
	 * @throws UVPAPIException   Throws exception if the event handler is null.
	 */
	public void unSubscribeFromEvents(final EventHandler eventHandler, final Integer... eventType) throws UVPAPIException {
		if (eventHandler != null) {
			final List<Integer> list = new ArrayList<> ();
			Collections.addAll(list, eventType);
			EventDistributor.getInstance().unSubscribe(eventHandler, list);
		} else {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
	}

	/**
	 * Dispatch Message to Event Handler.
	 * 
	 * @param events
	 *            {@link UVPEvent UVPEvent} object containing data of the event message.
	 * @throws UVPAPIException
	 */
	public void notify(final UVPEvent... events) throws UVPAPIException {
		for (UVPEvent event : events) {
			Util.sendEventNotification(event);
		}
	}

	/**************************************** Set/Get Video Resource Tracks *********************************************/
	
	/**
	 * Sets the Surface to be used as the sink for the video part of the media.
	 * 
	 * @param  playerId           The player ID
	 * @param  surface            The Surface to be used for the video portion of the media.
	 * @throws UVPAPIException    Throws exception if Video Player has not been initialized.
	 */
	public void setVideoSurface(final String playerId, final Surface surface) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		// Only VideoPlayer has a surface. For VR360 players this call does nothing.
		if (getPlayer(playerId) instanceof VideoPlayer) {
			((VideoPlayer) getPlayer(playerId)).blockingClearSurface();
			((VideoPlayer) getPlayer(playerId)).setSurface(surface);
		}
	}

	@SuppressLint("UseSparseArrays")
	private void saveSelectedTrack(final String playerId, final int type, final int trackPosition) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		} else {
			// When 608 holds something other than a Map, the choice is not saved. It is also not
			// replaced with a new map.
			Map<Integer, Integer> map = null;
			if (getVideoData(playerId).getMetadata(VideoData.METADATA_SELECTED_TRACKS) != null) {
				if (getVideoData(playerId).getMetadata(VideoData.METADATA_SELECTED_TRACKS) instanceof Map) {
					@SuppressWarnings("unchecked")
					final Map<Integer,Integer> temp = (Map<Integer,Integer>) getVideoData(playerId).getMetadata(VideoData.METADATA_SELECTED_TRACKS);
					map = temp;
				}
			} else {
				map = new HashMap<>();
				getVideoData(playerId).setMetadata(VideoData.METADATA_SELECTED_TRACKS,map);
			}
			if (map != null) {
				map.put(type, trackPosition);
			}
		}
	}
	
	/**
	 * Clears the Surface used as the sink for the video part of the media.
	 * 
	 * @param playerId
	 *           The player ID
	 * @throws UVPAPIException
	 *             Throws exception if the player ID is null.
	 */
	public void clearVideoSurface(final String playerId) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) != null && getPlayer(playerId) instanceof VideoPlayer) {
			((VideoPlayer) getPlayer(playerId)).blockingClearSurface();
		}
	}
	
	/**
	 * Set the audio track for the current media resource. 
	 * 
	 * @param  playerId               The player ID
	 * @param  trackPosition          Position of the audio track.
	 * @throws UVPAPIException        Throws exception if Video Player has not been initialized, if the player ID specified is
	 *                                null or if the track position provided is beyond the last track position.
	 *
	 * @see #getAudioTrackFormat
	 */
	public void setAudioTrack(final String playerId, final int trackPosition) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		// The bound allows a position equal to the count, one past the last zero-based index. The
		// same check appears in setVideoTrack and in the track format getters.
		if (trackPosition > getAudioTrackCount(playerId)) {
			throw new UVPAPIException(API_PARAMETER_OUTSIDE_RANGE);
		}
		if (getPlayer(playerId) instanceof VR360VideoPlayer) {
			if (((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer() == null) {
				throw new UVPAPIException(API_INTERNAL_PLAYER_NOT_READY);
			}
			((VR360VideoPlayer) getPlayer(playerId)).getInternalVideoPlayer().setSelectedTrack(VideoPlayer.TYPE_AUDIO, trackPosition);
		} else {
			((VideoPlayer) getPlayer(playerId)).setSelectedTrack(VideoPlayer.TYPE_AUDIO, trackPosition);
		}
		// Remembers the choice in metadata 608 so that initialize can reapply it to a new player.
		saveSelectedTrack(playerId,VideoPlayer.TYPE_AUDIO,trackPosition);
	}

	/**
	 * Set the video track for the current media resource. 
	 * 
	 * @param  playerId               The player ID
	 * @param  trackPosition          Position of the video track.
	 * @throws UVPAPIException        Throws exception if Video Player has not been initialized, if the player ID specified is
	 *                                null or if the track position provided is beyond the last track position.
	 *
	 * @see #getVideoTrackFormat
	 */
	public void setVideoTrack(final String playerId, final int trackPosition) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		if (trackPosition > getVideoTrackCount(playerId)) {
			throw new UVPAPIException(API_PARAMETER_OUTSIDE_RANGE);
		}
		if (getPlayer(playerId) instanceof VR360VideoPlayer) {
			if (((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer() == null) {
				throw new UVPAPIException(API_INTERNAL_PLAYER_NOT_READY);
			}
			((VR360VideoPlayer) getPlayer(playerId)).getInternalVideoPlayer().setSelectedTrack(VideoPlayer.TYPE_VIDEO, trackPosition);
		} else {
			((VideoPlayer) getPlayer(playerId)).setSelectedTrack(VideoPlayer.TYPE_VIDEO, trackPosition);
		}
		saveSelectedTrack(playerId,VideoPlayer.TYPE_VIDEO,trackPosition);
	}

	/**
	 * Set the closed caption track for the current media resource. 
	 * 
	 * @param  playerId               The player ID
	 * @throws UVPAPIException        Throws exception if Video Player has not been initialized.
	 * 
	 */
	private void setClosedCaptionTrack(final String playerId) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		if (getPlayer(playerId) instanceof VR360VideoPlayer) {
			if (((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer() == null) {
				throw new UVPAPIException(API_INTERNAL_PLAYER_NOT_READY);
			} else {
				// Selects the track at index equal to the caption track count, one past the last
				// one. The chosen index is saved like any other selection.
				final int trackPosition = ((VR360VideoPlayer) getPlayer(playerId)).getInternalVideoPlayer().getTrackCount(VideoPlayer.TYPE_CC);
				((VR360VideoPlayer) getPlayer(playerId)).getInternalVideoPlayer().setSelectedTrack(VideoPlayer.TYPE_CC,trackPosition);
				saveSelectedTrack(playerId,VideoPlayer.TYPE_CC,trackPosition);
			}
		} else {
			final int trackPosition = ((VideoPlayer) getPlayer(playerId)).getTrackCount(VideoPlayer.TYPE_CC);
			((VideoPlayer) getPlayer(playerId)).setSelectedTrack(VideoPlayer.TYPE_CC, trackPosition);
			saveSelectedTrack(playerId,VideoPlayer.TYPE_CC,trackPosition);
		}
	}

	/**
	 * Register a CaptionListener to receive caption output.
	 * @param playerId  The player ID
	 * @param captionListener  The caption listener, or null if it is to be cleared
	 * @throws UVPAPIException
	 */
	public void setCaptionListener(final String playerId, final VideoPlayer.CaptionListener captionListener) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		if (getPlayer(playerId) instanceof VR360VideoPlayer) {
			((VR360VideoPlayer) getPlayer(playerId)).setCaptionListener(captionListener);
		} else if (getPlayer(playerId) != null) {
			((VideoPlayer) getPlayer(playerId)).setCaptionListener(captionListener);
		} else {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
	}
	
	/**
	 * Set the Maximum Bitrate. This sets the maximum bitrate allowable when selecting the best
	 * stream for playback.
	 * @param  playerId           The player ID
	 * @param  maximumBitrate     The maximum bitrate allowable when selecting the best streams out of various streams.
	 * @throws UVPAPIException    Throws exception if Video Player has not been initialized.
	 */
	public void setMaximumBitrate(final String playerId, final long maximumBitrate) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		if (getVideoData(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		getVideoData(playerId).setMaxBitrate(maximumBitrate);
	}

	/**************************************** Playlist Manager *********************************************/

	/**
	 * Appends media resources to the end of the playlist.
	 * 
	 * @param  playerId               The player ID
	 * @param  playListResources      List of {@link ResourceConfiguration ResourceConfiguration} objects containing details of the media to play.
	 * @throws UVPAPIException        Throws exception if a media resource could not be added.
	 */
	public void addResourcesToPlaylist(final String playerId, final ResourceConfiguration... playListResources) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (playListManager == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		// The first failing resource aborts the loop. Resources added before it stay in the
		// playlist.
		for (final ResourceConfiguration resourceConfiguration : playListResources) {
			try {
				playListManager.add(playerId, resourceConfiguration);
			} catch (Exception | Error ex) {
				throw new UVPAPIException(ex.getMessage());
			}
		}
	}

	/**
	 * Clears the playlist if media resources are given, adds them and starts playback.
	 *
	 * @param  playerId               The player ID
	 * @param  playListResources      {@link ResourceConfiguration ResourceConfiguration} objects containing details of the media to play.
	 * @throws UVPAPIException        Throws exception if a media resource could not be added.
	 * 
	 * @see VideoData
	 */
	public void playResources(final String playerId, final ResourceConfiguration... playListResources) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (playListManager == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		// An empty call keeps the existing playlist and only starts playback.
		if (playListResources.length > 0) {
			playListManager.clear(playerId);
		}
		for (final ResourceConfiguration resourceConfiguration : playListResources) {
			try {
				playListManager.add(playerId, resourceConfiguration);
			} catch (Exception | Error ex) {
				throw new UVPAPIException(ex.getMessage());
			}
		}
		playListManager.startPlayback(playerId);
	}

	/**
	 * Clears the playlist and releases the Video Player.
	 * 
	 * @param  playerId            The player ID
	 * @throws UVPAPIException     Throws exception if the player ID is null.
	 */
	public void clearResourcesFromPlaylist(final String playerId) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (playListManager == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		playListManager.clear(playerId);
		if (getPlayer(playerId) != null) {
			if (getPlayer(playerId) instanceof VR360VideoPlayer) {
				((VR360VideoPlayer) getPlayer(playerId)).release();
			} else {
				((VideoPlayer) getPlayer(playerId)).disable();
				((VideoPlayer) getPlayer(playerId)).release();
			}
			finalize(playerId);
		}
	}

	/************************************** Get media content/s ****************************************************/

	/**
	 * Get the VideoAd object for the current Video Ad resource.
	 * 
	 * @param playerId
	 *            The player ID
	 * @return {@link VideoAd VideoAd} object containing details of the Video Ad resource.
	 * @throws UVPAPIException
	 *             Throws exception if Video Player has not been initialized.
	 */
	public VideoAd getCurrentAd(final String playerId) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		if (getPlayer(playerId) instanceof VR360VideoPlayer) {
			if (((VR360VideoPlayer) getPlayer(playerId)).getInternalVideoPlayer() == null) {
				throw new UVPAPIException(API_INTERNAL_PLAYER_NOT_READY);
			} else {
				return ((VR360VideoPlayer) getPlayer(playerId)).getInternalVideoPlayer().getAd();
			}
		} else {
			return ((VideoPlayer) getPlayer(playerId)).getAd();
		}
	}

	/**
	 * Returns the current Player Position in milliseconds.
	 * 
	 * @param  playerId             The player ID
	 * @return Milliseconds of the player's progress.
	 * @throws UVPAPIException      Throws exception if Video Player has not been initialized.
	 */
	public long getPlayerPosition(final String playerId) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		// Position is the last value recorded in metadata 604, not a live query to the player. It
		// is 0 when nothing has been recorded.
		if (getVideoData(playerId) == null || getVideoData(playerId).getMetadata(VideoData.METADATA_PLAYBACK_POSITION) == null) {
			return 0;
		} else {
			return (Long) getVideoData(playerId).getMetadata(VideoData.METADATA_PLAYBACK_POSITION);
		}
	}

	/**
	 * Get the current state of the Video Player.
	 * 
	 * @param  playerId             The player ID
	 * @return true if playing, otherwise false. Also false if the Video Player has not been initialized.
	 * @throws UVPAPIException      Throws exception if the player ID is null.
	 */
	public boolean isPlaying(final String playerId) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		// An uninitialized player is reported as not playing instead of throwing.
		if (getPlayer(playerId) == null) {
			return false;
		} else if (getPlayer(playerId) instanceof VR360VideoPlayer) {
			if (((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer() == null) {
				throw new UVPAPIException(API_INTERNAL_PLAYER_NOT_READY);
			} else {
				return ((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer().isPlaying();
			}
		} else {
			return ((VideoPlayer) getPlayer(playerId)).isPlaying();
		}
	}

	/**
	 * Determines the Backgrounded state.
	 * 
	 * @param  playerId        The player ID of which this Video Player belongs to.
	 * @return True if the player is in background mode, otherwise false.
	 * @throws UVPAPIException Throws exception if Video Player has not been initialized.
	 */
	public boolean isBackgrounded(final String playerId) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		if (getPlayer(playerId) instanceof VR360VideoPlayer) {
			if (((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer() == null) {
				throw new UVPAPIException(API_INTERNAL_PLAYER_NOT_READY);
			} else {
				return ((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer().getBackgrounded();
			}
		} else {
			return ((VideoPlayer) getPlayer(playerId)).getBackgrounded();
		}
	}

	/************************************** Player Controls ****************************************************/

	/**
	 * Set the custom video player control.
	 * 
	 * @param playerId
	 *            The player ID.
	 * @param customControlLogic
	 *            The VideoPlayerControl interface
	 */
	public void setPlayerControls(final String playerId, final VideoPlayerControl customControlLogic) {
		ObjectStore.getInstance().put(Util.concatenate("UVP.videoPlayer.controlLogic_", playerId), customControlLogic);
	}

	/**
	 * Get the VideoPlayerControl interface, creating a default one if none is set.
	 * 
	 * @param playerId
	 *            The player ID.
	 * @return VideoPlayerControl interface
	 * @throws UVPAPIException Throws exception if the player ID is null.
	 */
	public VideoPlayerControl getPlayerControls(final String playerId) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		final String key = Util.concatenate("UVP.videoPlayer.controlLogic_", playerId);
		final VideoPlayerControl videoPlayerControl;
		if (ObjectStore.getInstance().get(key) != null) {
			videoPlayerControl = (VideoPlayerControl) ObjectStore.getInstance().get(key);
		} else {
			videoPlayerControl = new VideoPlayerControl(playerId);
			setPlayerControls(playerId, videoPlayerControl);
		}
		return videoPlayerControl;
	}
	
	/************************************** Get Video Resource Tracks Information ****************************************************/
	
	/**
	 * Get total audio tracks available on current media resource.
	 * 
	 * @param  playerId             The player ID
	 * @return Total audio tracks available.
	 * @throws UVPAPIException      Throws exception if Video Player has not been initialized.
	 *
	 * @see #setAudioTrack
	 */
	public int getAudioTrackCount(String playerId) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		if (getPlayer(playerId) instanceof VR360VideoPlayer) {
			if (((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer() == null) {
				throw new UVPAPIException(API_INTERNAL_PLAYER_NOT_READY);
			} else {
				return ((VR360VideoPlayer) getPlayer(playerId)).getInternalVideoPlayer().getTrackCount(VideoPlayer.TYPE_AUDIO);
			}
		} else {
			return ((VideoPlayer) getPlayer(playerId)).getTrackCount(VideoPlayer.TYPE_AUDIO);
		}
	}

	/**
	 * Get total video tracks available on current media resource.
	 * 
	 * @param  playerId             The player ID
	 * @return Total video tracks available.
	 * @throws UVPAPIException      Throws exception if Video Player has not been initialized.
	 *
	 * @see #setVideoTrack
	 */
	public int getVideoTrackCount(final String playerId) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		if (getPlayer(playerId) instanceof VR360VideoPlayer) {
			if (((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer() == null) {
				throw new UVPAPIException(API_INTERNAL_PLAYER_NOT_READY);
			} else {
				return ((VR360VideoPlayer) getPlayer(playerId)).getInternalVideoPlayer().getTrackCount(VideoPlayer.TYPE_VIDEO);
			}
		} else {
			return ((VideoPlayer) getPlayer(playerId)).getTrackCount(VideoPlayer.TYPE_VIDEO);
		}
	}

	/**
	 * Returns the format of the audio track at the given index.
	 * @param  playerId                      The player ID
	 * @param  trackPosition                 The audio track position in the list
	 * @return {@link TrackFormat TrackFormat}     The audio track format.
	 * @throws UVPAPIException               Throws exception if Video Player has not been initialized.
	 */
	public TrackFormat getAudioTrackFormat(String playerId, int trackPosition) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		if (trackPosition > getAudioTrackCount(playerId)) {
			throw new UVPAPIException(API_PARAMETER_OUTSIDE_RANGE);
		}
		if (getPlayer(playerId) instanceof VR360VideoPlayer) {
			if (((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer() == null) {
				throw new UVPAPIException(API_INTERNAL_PLAYER_NOT_READY);
			} else {
				return Util.mapTrackFormat(((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer().getTrackFormat(VideoPlayer.TYPE_AUDIO, trackPosition));
			}
		} else {
			return Util.mapTrackFormat(((VideoPlayer)getPlayer(playerId)).getTrackFormat(VideoPlayer.TYPE_AUDIO, trackPosition));
		}
	}
	
	/**
	 * Returns the format of the video track at the given index.
	 * @param  playerId                      The player ID
	 * @param  trackPosition                 The video track position in the list
	 * @return {@link TrackFormat TrackFormat}     The video track format.
	 * @throws UVPAPIException      Throws exception if Video Player has not been initialized.
	 */
	public TrackFormat getVideoTrackFormat(final String playerId, int trackPosition) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		if (trackPosition > getVideoTrackCount(playerId)) {
			throw new UVPAPIException(API_PARAMETER_OUTSIDE_RANGE);
		}
		if (getPlayer(playerId) instanceof VR360VideoPlayer) {
			if (((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer() == null) {
				throw new UVPAPIException(API_INTERNAL_PLAYER_NOT_READY);
			} else {
				return Util.mapTrackFormat(((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer().getTrackFormat(VideoPlayer.TYPE_VIDEO, trackPosition));
			}
		} else {
			return Util.mapTrackFormat(((VideoPlayer)getPlayer(playerId)).getTrackFormat(VideoPlayer.TYPE_VIDEO, trackPosition));
		}
	}

	/**
	 * Returns the index number of the current audio track.
	 * @param  playerId                The player ID
	 * @return The audio track index
	 * @throws UVPAPIException         Throws exception if Video Player has not been initialized.
	 *
	 * @see VideoPlayer
	 * @see #setAudioTrack(String, int)
	 */
	public int getCurrentAudioTrack(final String playerId) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		if (getPlayer(playerId) instanceof VR360VideoPlayer) {
			if (((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer() == null) {
				throw new UVPAPIException(API_INTERNAL_PLAYER_NOT_READY);
			} else {
				return ((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer().getSelectedTrack(VideoPlayer.TYPE_AUDIO);
			}
		} else {
			return ((VideoPlayer)getPlayer(playerId)).getSelectedTrack(VideoPlayer.TYPE_AUDIO);
		}
	}

	/**
	 * Returns the index number of the current video track.
	 * @param  playerId                The player ID
	 * @return The video track index
	 * @throws UVPAPIException         Throws exception if Video Player has not been initialized.
	 *
	 * @see VideoPlayer
	 * @see #setVideoTrack(String, int)
	 */
	public int getCurrentVideoTrack(final String playerId) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		if (getPlayer(playerId) instanceof VR360VideoPlayer) {
			if (((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer() == null) {
				throw new UVPAPIException(API_INTERNAL_PLAYER_NOT_READY);
			} else {
				return ((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer().getSelectedTrack(VideoPlayer.TYPE_VIDEO);
			}
		} else {
			return ((VideoPlayer)getPlayer(playerId)).getSelectedTrack(VideoPlayer.TYPE_VIDEO);
		}
	}
	
	/************************************** Reset/Set/Remove From Media Playlist ****************************************************/

	/**
	 * Reset playlist with new values.
	 * @param  playerId                       The player ID
	 * @param  newConfiguration               The new {@link ResourceConfiguration ResourceConfiguration} object.
	 */
	public void resetPlaylist(final String playerId, final ResourceConfiguration newConfiguration) {
		PlayListManager.getInstance().resetPlayList(playerId, newConfiguration);
	}

	/**
	 * Sets the playlist position to the given media resource.
	 * @param  playerId        The player ID
	 * @param  configuration   The {@link ResourceConfiguration ResourceConfiguration} object to set the playlist position to.
	 */
	public void setPlaylistPosition(final String playerId, final ResourceConfiguration configuration) {
		PlayListManager.getInstance().setPlayListPosition(playerId, configuration);
	}

	/**
	 * Removes resource from playlist.
	 * @param  playerId                The player ID
	 * @param  resourceConfiguration   The {@link ResourceConfiguration ResourceConfiguration} object to remove from the playlist.
	 */
	public void removeFromPlaylist(final String playerId, final ResourceConfiguration resourceConfiguration) {
		PlayListManager.getInstance().removeFromPlayList(playerId, resourceConfiguration);
	}

	/**
	 * Get the list of media resource/s configured.
	 * @param  playerId           The player ID
	 * @return List of current media resource/s configured.
	 * @throws UVPAPIException    Throws exception if the player ID is null.
	 *
	 * @see #addResourcesToPlaylist
	 */
	public List<ResourceConfiguration> getCurrentPlaylist(final String playerId) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (playListManager == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		return playListManager.getPlayList(playerId);
	}
	
	/**
	 * Get the current count of media resource/s configured.
	 * @param  playerId           The player ID
	 * @return Number of media resource/s configured.
	 * @throws UVPAPIException    Throws exception if the player ID is null.
	 *
	 * @see #addResourcesToPlaylist
	 * @see #getCurrentPlaylist
	 */
	public int getPlaylistCount(String playerId) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (playListManager == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		return playListManager.getPlayListCount(playerId, false);
	}
	
	/**
	 * Get the count of pending media resource/s in the playlist.
	 * @param  playerId           The player ID
	 * @return Number of pending media resource/s.
	 * @throws UVPAPIException    Throws exception if the player ID is null.
	 *
	 * @see #addResourcesToPlaylist
	 * @see #getCurrentPlaylist
	 */
	public int getPendingPlaylistCount(String playerId) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (playListManager == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		return playListManager.getPlayListCount(playerId, true);
	}

	/**************************************** Bitrate *********************************************/

	/**
	 * Sets the starting streaming bitrate.
	 * @param  playerId           The player ID
	 * @param  startingBitrate    The new starting streaming bitrate.
	 * @throws UVPAPIException    Throws exception if Video Player has not been initialized.
	 */
	public void setStartingBitrate(final String playerId, final long startingBitrate) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		if (getVideoData(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		getVideoData(playerId).setStartBitrate(startingBitrate);
	}
	
	/**
	 * Sets the current streaming bitrate as both the starting and the maximum bitrate.
	 * @param  playerId            The player ID
	 * @param  currentBitrate      The new current streaming bitrate.
	 * @throws UVPAPIException     Throws exception if Video Player has not been initialized.
	 */
	public void setCurrentBitrate(final String playerId, final long currentBitrate) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		if (getVideoData(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		getVideoData(playerId).setStartBitrate(currentBitrate);
		getVideoData(playerId).setMaxBitrate(currentBitrate);
	}

	/************************************** Application/Session Data ****************************************************/

	/**
	 * Returns the {@link ApplicationData ApplicationData} object associated with the application.
	 * @return {@link ApplicationData ApplicationData} object containing the application configuration values.
	 */
	public ApplicationData getApplicationData() {
		if (ObjectStore.getInstance().get("UVP.applicationData") == null) {
			Util.createApplicationData(null);
		}
		return (ApplicationData) ObjectStore.getInstance().get("UVP.applicationData");
	}
	
	/**
	 * Get session data for the current media resource.
	 * @return Session Data
	 */
	public SessionData getSessionData() {
		if (ObjectStore.getInstance().get("UVP.sessionData") == null) {
			Util.createSessionData(null);
		}
		return (SessionData) ObjectStore.getInstance().get("UVP.sessionData");
	}

	/**************************************** Legacy MA Video Player APIs *********************************************/
	
	/**
	 * Returns the count down timer in milliseconds, or -1 for live content or when no timer is running.
	 * @param playerId  The player ID
	 * @return count down timer
	 * @throws UVPAPIException  Throws exception if the player ID is null.
	 */
	public long getTimer(String playerId) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		final VideoData videoData = getVideoData(playerId);
		long timer;
		// Live content always reports -1, and so does any negative countdown value.
		if (videoData.getLiveFlag()) {
			timer = -1;
		} else {
			timer = Util.getCountDownTimer(videoData);
			if (timer < 0)  {
				timer = -1;
			}
		}
		return timer;
	}
	
	/**
	 * Gets the media pod position markers.
	 * @param  id                 The player ID
	 * @return List of media pod/s position in milliseconds, or null if Video Player has not been initialized.
	 * @throws UVPAPIException    Throws exception if the player ID is null.
	 * 
	 * @see VideoAd
	 */
	public List<Long> getAdPodMarkers(final String id) throws UVPAPIException {
		if (id == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		// Returns null, rather than throwing, when no player is registered.
		if (getPlayer(id) != null) {
			return getVideoData(id).getAdCuePoints();
		} else {
			return null;
		}
	}

	/**
	 * Gets list of all {@link VideoAd VideoAd} objects assigned to the media resource.
	 * 
	 * @param  playerId 	      The player ID
	 * @return List of all {@link VideoAd VideoAd} objects.
	 * @throws UVPAPIException    Throws exception if Video Player has not been initialized.
	 */
	public List<VideoAd> getAds(final String playerId) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		return getVideoData(playerId).getAdList();
	}
	
	/**************************************** Configure modules *********************************************/

	/**
	 * Creates a new configuration module.
	 * @param  playerId           The player ID
	 * @param  module             The module object to be added.
	 * @throws UVPAPIException    Throws exception if the player ID is null or the module could not be added.
	 */
	public void addConfiguration(String playerId, Module module) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		try {
			ConfigManager.getInstance().addModule(playerId, module);
		} catch (Exception | Error ex) {
			throw new UVPAPIException(ex.getMessage());
		}
	}

	/**
	 * Updates an existing configuration module.
	 * @param  playerId           The player ID
	 * @param  module             The module object to be updated.
	 * @throws UVPAPIException    Throws exception if the player ID is null or the module could not be updated.
	 */
	public void updateConfiguration(final String playerId, final Module module) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		try {
			ConfigManager.getInstance().updateModule(playerId, module);
		} catch (Exception | Error ex) {
			throw new UVPAPIException(ex.getMessage());
		}
		
	}

	/**
	 * Loads settings from a URL.
	 * @param  playerId           The player ID
	 * @param  urlName            Location to load setting from.
	 * @throws UVPAPIException    Throws exception if the player ID is null or the settings could not be loaded.
	 */
	public void loadConfiguration(final String playerId, final String urlName) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		try {
			ConfigManager.getInstance().load(playerId, urlName);
		} catch (Exception | Error ex) {
			throw new UVPAPIException(ex.getMessage());
		}
	}

	/**
	 * Returns matching modules to the name or category specified. If both are null, the default module is returned.
	 * @param  playerId           The player ID
	 * @param  moduleName         The module name to search for.
	 * @param  categoryName       The category name to search for.
	 * @return List of {@link Module Module} objects that match the name or category specified.
	 * @throws UVPAPIException    Throws exception if the player ID is null or the lookup failed.
	 */
	public List<Module> getConfiguration(final String playerId,final String moduleName,final String categoryName) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		try {
			List<Module> modules = null;
			String name = moduleName;
			String category = categoryName;
			// With no name and no category, this falls back to the "HttpVideoSettings" module. A
			// name takes priority over a category.
			if (name == null && category == null) {
				name = "HttpVideoSettings";
			}
			if (name != null) { 
				modules = new ArrayList<>();
				modules.add(0, ConfigManager.getInstance().getModuleByName(playerId, name));
			} else if (category != null) {
				modules = ConfigManager.getInstance().getModulesByCategory(playerId, category);
			}
			return modules;
		} catch (Exception | Error ex) {
			throw new UVPAPIException(ex.getMessage());
		}

	}

	/**************************************** Configure external information/modules *********************************************/

	/** 
	 * Write shared data to the shared storage. Reserved keys are ignored.
	 * @param key     name of shared item
	 * @param value   data value to store
	 **/
	public void writeValue(final String key, final Object value) {
		if (!InternalIDs.isReservedIdTag(key)) {
			ObjectStore.getInstance().put(key, value);
		}
	}

	/** 
	 * Read shared data. Reserved keys return null.
	 * @param key  name of shared item to read
	 * @return the data values
	 **/
	public Object readValue(final String key) {
		return !InternalIDs.isReservedIdTag(key) ? ObjectStore.getInstance().get(key) : null;
	}
	
	/**************************************** Web View *********************************************/

	/**
	 * Pauses playback and opens the url in the given activity class.
	 * @param  playerId          Player Id
	 * @param  activity          Current context
	 * @param  url               url 
	 * @param  className         Class name of the class to load to display url content 
	 */
	public void openWebView(final String playerId, final Activity activity, final String url, final String className) {
		if (className == null || url == null || url.length() <= 0) {
			return;
		}
		try {
			final UVPEvent uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_PAUSE);
			UVPAPI.getInstance().notify(uvpEvent);
			// Sends the pause event and pauses before the activity is started. Every failure,
			// including an unknown class, is logged in debug mode only.
			pause(playerId, false);
			final Class<?> loadedClass = Util.loadClass(className);
			if (loadedClass != null) {
				UVPEvent clickEvent = new UVPEvent(playerId,UVPEvent.EVENT_AD_CLICK);
				clickEvent.setValue(url);
				UVPAPI.getInstance().notify(clickEvent);
				final Intent intent = new Intent(activity, loadedClass);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setData(null);
				intent.putExtra("URL", url);
				activity.startActivity(intent);
				VideoData videoData = getVideoData(playerId);
				if (videoData != null) {
					// For live streams without a known duration, opening the web view ends the ad
					// state so that playback returns as content.
					if ((videoData.getLiveFlag()) && (getDuration(playerId) <= 0)){
						videoData.setAdFlag(false);
						videoData.setVideoAd(null);
						videoData.setMetadata(VideoData.METADATA_PLAYBACK_TYPE,CONTENT_TAG);
					}
				}
			}
		} catch (Exception | Error ex) {
			if (isDebugMode()) {
				LogManager.getInstance().error(TAG,Util.concatenate("Exception: ",ex.getMessage()));
			}
		}
	}

	/**************************************** Tracking *********************************************/

	/**
	 * Initializes and starts all configured trackers
	 * @param  playerId             Player Id
	 * @param  activity 		    The application's current activity
	 * @param  channelName          The channel name for this application
	 * @param  trackingMetadata     Tracking Metadata holds values that are passed to tracking providers
	 */
	public void initializeTrackers(final String playerId, final Context activity, final String channelName, final Map<String,Object> trackingMetadata) {
		TrackerManager.getInstance().initialize(playerId, activity, channelName, trackingMetadata);
		startTrackers(playerId);
	}
	
	/**
	 * Gets the linked tracking player Id.
	 * @param  channelId       The key used to identifies the video player.
	 * @return tracking player Id
	 */
	public String getTrackingPlayerId(final String channelId) {
		// Returns null when no tracking id has been linked to the channel.
		return ObjectStore.getInstance().get(Util.concatenate("UVP.trackingPlayerId_", channelId)) != null
				? (String) ObjectStore.getInstance().get(Util.concatenate("UVP.trackingPlayerId_", channelId)) : null;
	}

	/**
	 * Starts all configured trackers
	 * @param  playerId     Player Id that being track
	 */
	public void startTrackers(final String playerId) {
		TrackerManager.getInstance().startAll(playerId);
		if (getInstance().isDebugMode()) {
			LogManager.getInstance().debug(TAG,Util.concatenate("Starting Tracking for Player: ",playerId));
		}
	}

	/**
	 * Stops all configured trackers
	 * @param  playerId     Player Id that being track
	 */
	public void stopTrackers(final String playerId) {
		TrackerManager.getInstance().stopAll(playerId);
		if (getInstance().isDebugMode()) {
			LogManager.getInstance().debug(TAG,Util.concatenate("Stopping Tracking for Player: ",playerId));
		}
	}

	/**************************************** Player Exception Handling *********************************************/

	/** 
	 * Allow external handling of current player exception
	 * @param playerId  The ID for this player
	 * @param videoUri  The message
	 * @param ex        The exception
	 */
	public void generateException(final String playerId, final String videoUri, final Exception ex) {
		PlayListManager.getInstance().setException(playerId, videoUri, ex);
	}
	
	/** 
	 * Allow external handling of current player warning
	 * @param playerId  The ID for this player
	 * @param videoUri  The message
	 * @param ex        The exception
	 */
	public void generateWarning(final String playerId, final String videoUri, final Exception ex) {
		PlayListManager.getInstance().setWarning(playerId, videoUri, ex);
	}

	/**************************************** Logging *********************************************/

	/** 
	 * Maintain a running log of messages.  Once past a certain length, the log is cleared.
	 * A null message clears the log.
	 * @param context  Application context
	 * @param message  The log message
	 */
	public void writeLogFile(final Context context, final String message) throws UVPAPIException {
		try {
			if (message == null) {
				final FileOutputStream fos = context.openFileOutput(LOG_FILENAME,Context.MODE_PRIVATE);		// clear file
				fos.write("".getBytes());
				fos.close();
				logFileSize = 0;
			} else {
				// The check runs before the append, so the file can grow past MAX_LOG_SIZE by one
				// message before it is cleared. A null message clears the file through the
				// recursive call, which also resets the count.
				if (logFileSize > MAX_LOG_SIZE) {		// clear the log once it grows past the limit
					writeLogFile(context, null);
				}
				final String timeString = Util.getTimeFormat(System.currentTimeMillis() - startTime, true);
				final String msg = Util.concatenate("[", timeString, "] ", message, "\r\n");
				// Counts characters, not encoded bytes, so the size limit is approximate for
				// non-ASCII messages. The count starts at zero for each instance, not at the size
				// of the existing file.
				logFileSize += msg.length();
				final FileOutputStream fos = context.openFileOutput(LOG_FILENAME,Context.MODE_PRIVATE | Context.MODE_APPEND);
				fos.write(msg.getBytes());
				fos.close();
			}
		} catch (Exception | Error ex) {
			throw new UVPAPIException(ex.getMessage());
		}
	}
	
	/** 
	 * Get the logged messages, newest first
	 * @param context  Application context
	 * @throws UVPAPIException 
	 */
	public String readLogFile(final Context context) throws UVPAPIException {
		try {
			// openFileInput throws when no log has been written yet. That error is rethrown as
			// UVPAPIException.
			BufferedReader br = new BufferedReader(new InputStreamReader(new BufferedInputStream(context.openFileInput(LOG_FILENAME))));
			StringBuilder sb;
			if (br != null) {
				final List<String> list = new ArrayList<>();
				String s;
				while (true) {
					s = br.readLine();
					if (s == null) break;
					list.add(s);
				}
				br.close();
				sb = new StringBuilder();
				// get in reverse order to display newest messages first
				for (int x = list.size() - 1; x >= 0; x--) {
					sb.append(list.get(x)).append("\r\n");
				}
				s = sb.toString();
				return s;
			} else return null;
		} catch (Exception | Error ex) {
			throw new UVPAPIException(ex.getMessage());
		}
	}

	/**************************************** Miscellaneous *********************************************/

	/**
	 * Resets the ad played flag at the given player position.
	 * 
	 * @param playerId   The player ID
	 * @param timestamp  The player position in milliseconds.
	 * @throws UVPAPIException
	 *             Throws exception if Video Player has not been initialized.
	 */
	public void resetAdPlayed(final String playerId, final long timestamp) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		if (getPlayer(playerId) instanceof VR360VideoPlayer) {
			if (((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer() == null) {
				throw new UVPAPIException(API_INTERNAL_PLAYER_NOT_READY);
			} else {
				((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer().resetAdPlayedFlag(timestamp);
			}
		} else {
			((VideoPlayer) getPlayer(playerId)).resetAdPlayedFlag(timestamp);
		}
	}

	/** 
	 * Adds tags to the ID3 filter list.
	 * @param idStrings  List of tags that should be added to the tags being filtered out.
	 */
	public void addID3Filter(final String... idStrings) {
		Util.addID3Filter(idStrings);
	}

	/**
	 * Gets the current playback resource.
	 * @param playerId  Player Id that being track
	 * @return The current {@link ResourceConfiguration ResourceConfiguration} object being played
	 */
	public ResourceConfiguration getPlaybackResource(String playerId) {
		return PlayListManager.getInstance().getPlaybackResource(playerId);
	}

	/**
	 * Returns the last media resource in the playlist.
	 * @param  playerId        Player Id that being track
	 * @return {@link ResourceConfiguration ResourceConfiguration} of the last item in the playlist
	 */
	public ResourceConfiguration getLastPlayListResource(final String playerId) {
		return PlayListManager.getInstance().getLast(playerId);
	}
	
	/**
	 * Get the media resource duration in milliseconds.
	 * @param  playerId           Player Id
	 * @return media resource duration in milliseconds.
	 */
	public long getDuration(String playerId) {
		// Duration is metadata 607. It is 0 when there is no VideoData or the duration is not yet
		// known, which seekTo treats as "do not clamp".
		return (getVideoData(playerId) != null && getVideoData(playerId).getMetadata(VideoData.METADATA_TOTAL_TIME) != null)
				? (Long)getVideoData(playerId).getMetadata(VideoData.METADATA_TOTAL_TIME) : 0;
	}
	
	/************************************** VR360 Movement Tracking ****************************************************/

	/**
	 * Records current VR360 movement.
	 * @param  playerId           Player Id
	 * @param  movementType       The movement type, 1 for gesture, otherwise sensor.
	 * @param  yaw                The estimated view yaw.
	 * @param  pitch              The estimated view pitch.
	 * @throws UVPAPIException 	  Throws exception if Video Player has not been initialized.
	 */
	public void vr360Move(final String playerId, final int movementType, final float yaw, final float pitch) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		if (getPlayer(playerId) instanceof VR360VideoPlayer) {
			((VR360VideoPlayer)getPlayer(playerId)).move(movementType, yaw, pitch);
			// The event value is the movement kind, followed by yaw and pitch as strings. Any
			// movementType other than 1 is reported as "SENSOR".
			String[] values = new String[3];
			values[0] = (movementType == VR360VideoPlayer.MOVEMENT_TYPE_GESTURE) ? "GESTURE" : "SENSOR";
			values[1] = String.valueOf(yaw);
			values[2] = String.valueOf(pitch);
			UVPEvent uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_VR360, UVPEvent.EVENT_SUB_VR360_MOVE);
			uvpEvent.setValue(values);
			Util.sendEventNotification(uvpEvent);
		}
	}
	
	/**
	 * Get list of active Player Ids
	 * @return  list of String containing player Ids as entries
	 */
	public List<String> getActivePlayerIdList() {
		return ConfigManager.getInstance().getActivePlayers();
	}
	
	/**
	 * Determines if current state of player is ad
	 * @param  playerId   Player Id 
	 * @return true/false
	 */
	public boolean isInAd(String playerId) {
		boolean result = false;
		final VideoData videoData = getVideoData(playerId);
		if (videoData != null) {
			// A negative countdown means the ad is over. The ad marker 400 is then reset to
			// CONTENT as a side effect, even though this method reads like a simple query.
			if (videoData.getAdFlag() || Util.emptyIfNull((String)videoData.getMetadata(VideoData.METADATA_PLAYBACK_TYPE)).equals(AD_TAG)) {
				result = true;
			}
			if (result) {
				final long timer = Util.getCountDownTimer(videoData);
				if (timer < 0) {
					videoData.setMetadata(VideoData.METADATA_PLAYBACK_TYPE, CONTENT_TAG);
					result = false;
				}
			}
		}
		return result;
	}

	/************************************** Log Category Filter APIs ****************************************************/

	/**
	 * Add API logging filters
	 * @param  logCategories  List of valid log categories: LOG_DEBUG, LOG_ERROR, LOG_INFO, LOG_VERBOSE, LOG_WARN
	 * @throws UVPAPIException
	 */
	public void addLogCategory(int... logCategories) throws UVPAPIException {
		for (int category : logCategories) {
			// Categories outside the LOG_* constants are ignored silently.
			if (category == LOG_DEBUG || category == LOG_ERROR || category == LOG_INFO || category == LOG_VERBOSE || category == LOG_WARN) {
				LogManager.getInstance().addCategory(category);
			}
		}
	}

	/**
	 * Remove API logging filters
	 * @param  logCategories  List of valid log categories: LOG_DEBUG, LOG_ERROR, LOG_INFO, LOG_VERBOSE, LOG_WARN
	 * @throws UVPAPIException
	 */
	public void removeLogCategory(int... logCategories) throws UVPAPIException {
		for (int category : logCategories) {
			if (category == LOG_DEBUG || category == LOG_ERROR || category == LOG_INFO || category == LOG_VERBOSE || category == LOG_WARN) {
				LogManager.getInstance().removeCategory(category);
			}
		}
	}

	/****************************************  SideLoad *********************************************/

	/**
	 * Changes selection of subtitles for video
	 * @param playerId  The ID for this player
	 * @param subtitle  The new language string reference for subtitle
	 */
	public void setSubtitleSelected(String playerId, String subtitle) {
        // A null subtitle turns subtitles off. An empty string picks the first available language,
        // or is stored as empty if none exist.
        if (getVideoData(playerId) != null) {
            if (subtitle == null) {
                getVideoData(playerId).setSubtitleSelected(null);
            } else if (subtitle.equals("")) {
            	List<String> list = getVideoData(playerId).getSubtitleLanguages();
            	if (list != null && list.size() > 0) {
      				subtitle = list.get(0);
            	}
            }
          	if (subtitle != null) {
          		getVideoData(playerId).setSubtitleSelected(subtitle);
          	}
        }
	}

	/**
	 * Gets the current selected subtitle resource 
	 * @param playerId  The ID for this player
	 * @return Current subtitle selection language reference, or null if off
	 */
    public String getSubtitleSelected(String playerId) {
        // Throws NullPointerException when there is no VideoData for this player, unlike the other
        // subtitle getters, which return null.
        return getVideoData(playerId).getSubtitleSelected();
    }
    
    /**
     * Gets the list of available subtitle languages
     * @param playerId  The ID for this player
     * @return List of languages available for subtitles
     */
	public List<String> getSubtitleLanguages(String playerId) {
        return (getVideoData(playerId) != null) ? getVideoData(playerId).getSubtitleLanguages() : null;
	}
	
	/**
	 * Whether video has caption tracks available
	 * @param playerId  The ID for this player
	 * @return true or false
	 */
	public boolean hasCaptions(String playerId) {
		boolean result = false;
		try {
			if (getPlayer(playerId) != null) {
				if (getPlayer(playerId) instanceof VR360VideoPlayer) {
					if (((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer() == null) {
						return false;
					}
					if (((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer().hasCaptionsAvailable()) {
						result = true;
					}
				} else {
					if (((VideoPlayer)getPlayer(playerId)).hasCaptionsAvailable()) {
						result = true;
					}
				}
			}
		} catch (UVPAPIException ex) {
			if (getInstance().isDebugMode()) LogManager.getInstance().debug(TAG,Util.concatenate("Exception: ",ex.getMessage()));
		}
		// Falls back to side-loaded subtitle languages when the player reports no captions or the
		// lookup fails.
		if (!result) {
			final List<String> list = getSubtitleLanguages(playerId);
			result = (list != null && list.size() > 0);
		}
		return result;
	}
	
	/*************************************** App Runtime State Support **********************************************/

	public Object getMetadata(final String playerId, final Integer metadataId) {
		// Reads the raw metadata map directly, instead of going through getMetadata(id).
		return (getVideoData(playerId) == null) ? null : getVideoData(playerId).getMetadata().get(metadataId);
	}

	public void setMetadata(final String playerId, final Integer metadataId, final Object value) {
		if (getVideoData(playerId) != null) {
			getVideoData(playerId).setMetadata(metadataId, value);
		}
	}

	public boolean isLive(String playerId) {
		return (getVideoData(playerId) != null) ? getVideoData(playerId).getLiveFlag() : false;
	}

	public boolean hasSubscriptions(EventHandler callback) {
		return EventDistributor.getInstance().isSubscribed(callback);
	}
	
	public long getLogQueueSize() {
		return LogManager.getInstance().getQueueSize();
	}
	
	public int getBufferPercentage(String playerId) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		if (getPlayer(playerId) == null) {
			throw new UVPAPIException(API_NOT_INITIALIZED_MESSAGE);
		}
		// A VR360 player without an internal player reports 0% instead of throwing.
		if (getPlayer(playerId) instanceof VR360VideoPlayer) {
			if (((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer() == null) {
				return 0;
			} else {
				return ((VR360VideoPlayer)getPlayer(playerId)).getInternalVideoPlayer().getBufferPercentage();
			}
		} else {
			return ((VideoPlayer)getPlayer(playerId)).getBufferPercentage();
		}
	}
	
	/**************************************** Common Configurations *****************************************************/

	public void playResources(final String playerId, Map<String,String> configMap, final ResourceConfiguration... playListResources) throws UVPAPIException {
		boolean canStart = false;
		final List<Module> list = getConfiguration(playerId,null,null);
		if (list != null) {
			// getConfiguration with both names null wraps the "HttpVideoSettings" module. That
			// module may be null, and then nothing is played.
			final Module m = list.get(0);
			if (m != null) {
				if (m.getParameter("mDialogApiKey") == null) {
					m.setParameter("mDialogApiKey",Value.VALUE_STRING,configMap.get("mDialogApiKey"));
				}
				if (m.getParameter("mDialogApplicationKey") == null) {
					m.setParameter("mDialogApplicationKey",Value.VALUE_STRING,configMap.get("mDialogApplicationKey"));
				}
				if (m.getParameter("mDialogSubDomain") == null) {
					m.setParameter("mDialogSubDomain",Value.VALUE_STRING,configMap.get("mDialogSubDomain"));
				}
				if (m.getParameter("platformUri") == null) {
					m.setParameter("platformUri",Value.VALUE_STRING,configMap.get("platformUri"));
				}
				if (m.getParameter("playerActivityClass") == null) {
					m.setParameter("playerActivityClass",Value.VALUE_STRING,configMap.get("playerActivityClass"));
				}
				if (m.getParameter("vr360PlayerActivityClass") == null) {
					m.setParameter("vr360PlayerActivityClass",Value.VALUE_STRING,configMap.get("vr360PlayerActivityClass"));
				}
				if (m.getParameter("applicationName") == null) {
					m.setParameter("applicationName",Value.VALUE_STRING,configMap.get("applicationName"));
				}
				for (final ResourceConfiguration resourceConfiguration : playListResources) {
					if (resourceConfiguration.getMetadata(ResourceConfiguration.APP_KEY) != null) {
						m.setParameter("mDialogApplicationKey",resourceConfiguration.getMetadata(ResourceConfiguration.APP_KEY));	
					}
					if (resourceConfiguration.getMetadata(ResourceConfiguration.API_KEY) != null) {
						m.setParameter("mDialogApiKey",resourceConfiguration.getMetadata(ResourceConfiguration.API_KEY));	
					}
					if (resourceConfiguration.getMetadata(ResourceConfiguration.SUB_DOMAIN) != null) {
						m.setParameter("mDialogSubDomain",resourceConfiguration.getMetadata(ResourceConfiguration.SUB_DOMAIN));	
					}
					validateConfigurations(m, resourceConfiguration);
				}
				updateConfiguration(playerId, m);
				canStart = true;
			}
		}
		if (canStart) {
			playResources(playerId, playListResources);
		}
	}

	private void validateConfigurations(Module m, ResourceConfiguration rc) throws UVPAPIException {
		Value v;
		if (rc.isVR360()) {
			v = m.getParameter("vr360PlayerActivityClass");
			if (v == null || v.getValue() == null) {
				throw new UVPAPIException(String.format(API_UNDEFINED_VALUE, "VideoPlayer.VR360_PLAYER_ACTIVITY_CLASS_TAG"));
			}
			// Provider 2 needs "platformUri". Provider 3 needs both mDialog keys, and also
			// "platformUri" when resource metadata 100 is set. Other providers need nothing more.
			switch (rc.getProvider()) {
			case ResourceConfiguration.PLATFORM_PROVIDER :
				v = m.getParameter("platformUri");
				if (v == null || v.getValue() == null) {
					throw new UVPAPIException(String.format(API_UNDEFINED_VALUE, "PlatformProvider.PLATFORM_URI_TAG"));
				}
				break;
			case ResourceConfiguration.MDIALOG_PROVIDER :
				v = m.getParameter("mDialogApiKey");
				if (v == null || v.getValue() == null) {
					throw new UVPAPIException(String.format(API_UNDEFINED_VALUE, "MDialogProvider.MDIALOG_API_KEY_TAG"));
				}
				v = m.getParameter("mDialogApplicationKey");
				if (v == null || v.getValue() == null) {
					throw new UVPAPIException(String.format(API_UNDEFINED_VALUE, "MDialogProvider.MDIALOG_APPLICATION_KEY_TAG"));
				}
				v = m.getParameter("mDialogApiKey");
				if (v == null || v.getValue() == null) {
					throw new UVPAPIException(String.format(API_UNDEFINED_VALUE, "MDialogProvider.MDIALOG_API_KEY_TAG"));
				}
				if (rc.getMetadata(ResourceConfiguration.P_ID) != null) {
					v = m.getParameter("platformUri");
					if (v == null || v.getValue() == null) {
						throw new UVPAPIException(String.format(API_UNDEFINED_VALUE, "PlatformProvider.PLATFORM_URI_TAG"));
					}
				}
				break;
			}
		} else {
			// Unlike the VR360 branch, this does not check for a null parameter. A missing
			// "playerActivityClass" gives a NullPointerException instead of an UVPAPIException.
			v = m.getParameter("playerActivityClass");
			if (v.getValue() == null) {
				throw new UVPAPIException(String.format(API_UNDEFINED_VALUE, "VideoPlayer.PLAYER_ACTIVITY_CLASS_TAG"));
			}
			switch (rc.getProvider()) {
			case ResourceConfiguration.PLATFORM_PROVIDER :
				v = m.getParameter("platformUri");
				if (v == null || v.getValue() == null) {
					throw new UVPAPIException(String.format(API_UNDEFINED_VALUE, "PlatformProvider.PLATFORM_URI_TAG"));
				}
				break;
			case ResourceConfiguration.MDIALOG_PROVIDER :
				v = m.getParameter("mDialogApiKey");
				if (v == null || v.getValue() == null) {
					throw new UVPAPIException(String.format(API_UNDEFINED_VALUE, "MDialogProvider.MDIALOG_API_KEY_TAG"));
				}
				v = m.getParameter("mDialogApplicationKey");
				if (v == null || v.getValue() == null) {
					throw new UVPAPIException(String.format(API_UNDEFINED_VALUE, "MDialogProvider.MDIALOG_APPLICATION_KEY_TAG"));
				}
				v = m.getParameter("mDialogApiKey");
				if (v == null || v.getValue() == null) {
					throw new UVPAPIException(String.format(API_UNDEFINED_VALUE, "MDialogProvider.MDIALOG_API_KEY_TAG"));
				}
				if (rc.getMetadata(ResourceConfiguration.P_ID) != null) {
					v = m.getParameter("platformUri");
					if (v == null || v.getValue() == null) {
						throw new UVPAPIException(String.format(API_UNDEFINED_VALUE, "PlatformProvider.PLATFORM_URI_TAG"));
					}
				}
				break;
			}
		}
	}
	
	public VideoData getVideoData(String playerId) {
		return Util.getVideoData(playerId);
	}
	
	public void stopResourceLoad(String playerId) {
		// Clears the start flag before notifying listeners that loading was stopped.
		Util.setStartPlayer(playerId, false);
		final UVPEvent uvpEvent = new UVPEvent(playerId, UVPEvent.EVENT_DONE);
		Util.sendEventNotification(uvpEvent);
	}

	/************************************** Player Store ****************************************************/

	private void finalize(final String playerId) {
		synchronized (player) {
			try {
				if (ObjectStore.getInstance().get(Util.concatenate("UVP.audioEqualizer_",playerId)) != null) {
					final Equalizer equalizer = (Equalizer)ObjectStore.getInstance().get(Util.concatenate("UVP.audioEqualizer_",playerId));
					equalizer.release();
				}
				if (ObjectStore.getInstance().get(Util.concatenate("UVP.audioVirtualizer_",playerId)) != null) {
					final Virtualizer virtualizer = (Virtualizer)ObjectStore.getInstance().get(Util.concatenate("UVP.audioVirtualizer_",playerId));
					virtualizer.release();
				}
			} catch (Exception ex) {
				if (getInstance().isDebugMode()) LogManager.getInstance().debug(TAG,Util.concatenate("Exception: ",ex.getMessage()));
			}
			PlayListManager.getInstance().reset(playerId);
			player.remove(playerId);
		}
	}

	/**
	 * All access to the player map is synchronized on the map itself.
	 */
	private void setPlayer(String playerId, VideoPlayerInterface videoPlayer) {
		synchronized (player) {
			player.put(playerId, videoPlayer);
		}
	}

	public VideoPlayerInterface getPlayer(String playerId) throws UVPAPIException {
		if (playerId == null) {
			throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
		}
		synchronized (player) {
			return player.get(playerId);
		}
	}
	
	/**
	 * Sets the timeout on loading and buffering
	 * @param playerId  The ID for this player
	 * @param timeout  The timeout to wait for load or buffer to finish
	 */
	public void setContentLoadTimeout(String playerId, int timeout) {
		// The same timeout value is used for both prepare and buffering.
		ObjectStore.getInstance().put(Util.concatenate("UVP.videoPlayer.prepareSetting_",playerId), timeout);
		ObjectStore.getInstance().put(Util.concatenate("UVP.videoPlayer.bufferingSetting_",playerId), timeout);
	}

	/**
	 * Get the current list of filters for content types
	 * @return ContentType type class
	 */
	public ContentType getContentTypeMap() {
        return (ContentType) ObjectStore.getInstance().get("UVP.contentTypeMap");
	}

	/**
	 * Replace content type token definitions
	 * @param contentTypeMap   The new content type definitions
	 */
	public void setContentTypeMap(ContentType contentTypeMap) {
        ObjectStore.getInstance().put("UVP.contentTypeMap", contentTypeMap);
	}
	
	/**
	 * Get EXO player's audio sessionId
	 * @param playerId  The ID for this player
	 * @return the sessionId
	 * @throws UVPAPIException
	 */
	public int getAudioSessionId(final String playerId) throws UVPAPIException {
        if (playerId == null) {
            throw new UVPAPIException(API_PLAYER_ID_NOT_SET);
        }
        if (ObjectStore.getInstance().get(Util.concatenate("UVP.audioSessionId_",playerId)) != null) {
            return (Integer)ObjectStore.getInstance().get(Util.concatenate("UVP.audioSessionId_",playerId));
        }
        throw new UVPAPIException(API_INTERNAL_PLAYER_NOT_READY);
    }

    /**
     * Gets the current EXO sound equalizer instance that can be used to set individual band levels
     * @param playerId  The ID for this player
     * @return The android equalizer instance
     * @throws UVPAPIException
     */
    public Equalizer getAudioEqualizer(final String playerId) throws UVPAPIException {
        final Equalizer equalizer;
        if (ObjectStore.getInstance().get(Util.concatenate("UVP.audioEqualizer_",playerId)) == null) {
            // Created lazily on the player's audio session with priority 0. This throws
            // API_INTERNAL_PLAYER_NOT_READY until a session id has been stored.
            equalizer = new Equalizer(0,getAudioSessionId(playerId));
            ObjectStore.getInstance().put(Util.concatenate("UVP.audioEqualizer_",playerId),equalizer);
        } else {
            equalizer = (Equalizer) ObjectStore.getInstance().get(Util.concatenate("UVP.audioEqualizer_",playerId));
        }
        return equalizer;
    }

    /**
     * Gets the current EXO sound virtualizer instance
     * @param playerId  The ID for this player
     * @return The android virtualizer instance
     * @throws UVPAPIException
     */
    public Virtualizer getAudioVirtualizer(final String playerId) throws UVPAPIException {
        final Virtualizer virtualizer;
        if (ObjectStore.getInstance().get(Util.concatenate("UVP.audioVirtualizer_",playerId)) == null) {
            virtualizer = new Virtualizer(0,getAudioSessionId(playerId));
            ObjectStore.getInstance().put(Util.concatenate("UVP.audioVirtualizer_",playerId),virtualizer);
        } else {
            virtualizer = (Virtualizer) ObjectStore.getInstance().get(Util.concatenate("UVP.audioVirtualizer_",playerId));
        }
        return virtualizer;
    }

	/**
	 * Set the drm http key params
	 * @param playerId  The ID for this player
	 * @param drmType  The drm category
	 * @param drmParams  The key request parameters
	 */
	public void setDrmKeyRequestParams(final String playerId, final int drmType, final String drmParams) {
        // The key includes the DRM type, so each type keeps its own parameters for a player.
        ObjectStore.getInstance().put(Util.concatenate("UVP.drmParams_", drmType, "_", playerId), drmParams);
	}
	
	/**
	 * Maximum number of redirects
	 * @param playerId  Player id
	 * @param maxRedirects  Maximum redirects permitted
	 */
	public void setMaxRedirects(String playerId, int maxRedirects) {
        ObjectStore.getInstance().put(Util.concatenate("UVP.maxRedirects_", playerId), maxRedirects);
    }

	/**
	 * Set the drm license acquire url for the player. Only stored for drm type 2.
	 * @param playerId  Player id
	 * @param drm_type  DRM type
	 * @param url  The drm url
	 */
	public void setLicenseAcquireURI(String playerId, int drm_type, String url) {
		// Only DRM type 2 stores a URL. Other types are ignored silently.
		switch (drm_type) {
			case 2 :
				ObjectStore.getInstance().put(Util.concatenate("UVP.licenseAcquireUri_", drm_type, "_", playerId), url);
				break;
		}
	}
	
	public ExoPlayer getExoPlayerInstance(String playerId) throws UVPAPIException  {
		ExoPlayer exoplayer = null;
		final VideoPlayerInterface player = getPlayer(playerId);
		if (player instanceof VideoPlayer) {
			final VideoPlayer videoPlayer = (VideoPlayer)player;
			exoplayer = videoPlayer.getExoPlayer();
		} else if (player instanceof VR360VideoPlayer){
			final VR360VideoPlayer vr360VideoPlayer = (VR360VideoPlayer)player;
			if (vr360VideoPlayer.getInternalVideoPlayer() != null) {
				exoplayer = vr360VideoPlayer.getInternalVideoPlayer().getExoPlayer();
			}
		}
		return exoplayer;
	}
	
	public String getSeekThumbnail(String playerId, final long seekMS) {
		VideoThumbnail tCandidate = null;
		VideoData videoData = getVideoData(playerId);
		if (videoData != null && videoData.getMetadata(VideoData.METADATA_SEEK_THUMBNAILS) != null) {
			@SuppressWarnings("unchecked")
			List<VideoThumbnail> list = (List<VideoThumbnail>)videoData.getMetadata(VideoData.METADATA_SEEK_THUMBNAILS);
			// Walks the list in order and stops at the first thumbnail whose time is before
			// seekMS, so it keeps the last one at or after seekMS. This assumes the list is sorted
			// by descending time. With times 30000, 20000, 10000 and seekMS 15000, it picks the
			// 20000 thumbnail. If the first entry is already earlier than seekMS, the result is
			// null.
			for (VideoThumbnail t : list) {
				if (seekMS <= t.getTime()) {
					tCandidate = t;
				}
				else {
					break;
				}
			}
		}
		return (tCandidate != null) ? tCandidate.getImageUri() : null;
	}
}
