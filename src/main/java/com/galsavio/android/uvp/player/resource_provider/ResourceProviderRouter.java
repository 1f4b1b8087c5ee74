/*
 * Prepares a ResourceConfiguration's VideoData and hands it to one provider per player id. route
 * fills in a provider code if none is set. It then copies VR360, DRM, audio-track, content and
 * resume-position metadata onto the VideoData, resets the player position and starts the playlist
 * for that player. Next it picks a provider class by the code, calls its loadContent with the
 * start flag true, and records it in a map keyed by player id. start and stop later act on
 * whichever provider was last recorded for that id, and every map access is synchronized on the
 * map itself.
 */
package com.galsavio.android.uvp.player.resource_provider;

import android.os.Build;

import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.VR360VideoPlayer;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;

import java.util.HashMap;
import java.util.Map;

public class ResourceProviderRouter {
	private final String TAG = ResourceProviderRouter.class.getName();
	/**
	 * Provider codes matched by the switch in route; NO_PROVIDER (0) means unset, so route asks
	 * Util.getProvider to derive one.
	 */
	public static final int NO_PROVIDER = 0;
	public static final int URL_PROVIDER = 1;
	public static final int PLATFORM_PROVIDER = 2;
	public static final int MDIALOG_PROVIDER = 3;
	public static final int SYNCBAK_PROVIDER = 4;
	public static final int IMA_PROVIDER = 5;
	public static final int DAI_PROVIDER = 6;
	public static final int VAST_PROVIDER = 7;
	/**
	 * Holds the last provider added per player id; a later route for the same id replaces the
	 * entry only if it actually adds a provider.
	 */
	private final Map<String, ResourceProviderInterface> resourceProviderMap;

	public ResourceProviderRouter() {
		super();
		resourceProviderMap = new HashMap<String, ResourceProviderInterface>();
	}

	/**
	 * Needs a non-null VideoData on the configuration. Number parsing (for example VR angles, DRM
	 * type or resume position) throws NumberFormatException, which leaves through the rethrow
	 * below.
	 */
	public void route(String playerId, ResourceConfiguration resourceConfiguration) throws Exception {
		try {
			int apiVer = Build.VERSION.SDK_INT;

			// The derived code is written back so the switch further down dispatches on it.
			if (resourceConfiguration.getProvider() == NO_PROVIDER) {
				resourceConfiguration.setProvider(Util.getProvider(resourceConfiguration));
			}
			// Support 360 based on the message metadata parameters
			if (resourceConfiguration.isVR360()) {
				// Enabling VR multiple mode based on message
				if (resourceConfiguration.getMetadata(ResourceConfiguration.VR360_STEREOSCOPIC) != null) {
					// Both branches always store a value, which the (Boolean) reads in the later
					// VR360 check depend on.
					resourceConfiguration.getVideoData().setMetadata(VideoData.METADATA_VR360_STEREOSCOPIC,
							Util.decodeTrueFalse(resourceConfiguration.getMetadata(ResourceConfiguration.VR360_STEREOSCOPIC)));
				} else {
					// defaulting to no multiple mode support
					resourceConfiguration.getVideoData().setMetadata(VideoData.METADATA_VR360_STEREOSCOPIC, false);
				}

				// Enabling support for reset roll if present
				if (resourceConfiguration.getMetadata(ResourceConfiguration.VR360_3D) != null) {
					resourceConfiguration.getVideoData().setMetadata(VideoData.METADATA_VR360_3D,
							Util.decodeTrueFalse(resourceConfiguration.getMetadata(ResourceConfiguration.VR360_3D)));
				} else {
					// defaulting to off
					resourceConfiguration.getVideoData().setMetadata(VideoData.METADATA_VR360_3D, false);
				}

				// Projection specified in the message
				if (resourceConfiguration.getMetadata(ResourceConfiguration.VR360_INITIAL_LATITUDE) != null) {
					// The latitude key feeds the yaw slot and the longitude key feeds the pitch
					// slot; -1 is stored when a key is absent, and a value such as "12.5" fails
					// Integer.parseInt.
					resourceConfiguration.getVideoData().setMetadata(VideoData.METADATA_VR360_INITIAL_YAW,
							Integer.parseInt(resourceConfiguration.getMetadata(ResourceConfiguration.VR360_INITIAL_LATITUDE)));

				} else {
					// Otherwise default to our default
					resourceConfiguration.getVideoData().setMetadata(VideoData.METADATA_VR360_INITIAL_YAW, -1);
				}
				// Projection stitching layout specified in the message
				if (resourceConfiguration.getMetadata(ResourceConfiguration.VR360_INITIAL_LONGITUDE) != null) {
					resourceConfiguration.getVideoData().setMetadata(VideoData.METADATA_VR360_INITIAL_PITCH,
							Integer.parseInt(resourceConfiguration.getMetadata(ResourceConfiguration.VR360_INITIAL_LONGITUDE)));

				} else {
					// Otherwise default to our default
					resourceConfiguration.getVideoData().setMetadata(VideoData.METADATA_VR360_INITIAL_PITCH, -1);
				}
			}

			// Copied before the per-player configuration load; the later forcing of the VR flag
			// only touches resourceConfiguration, not this VideoData flag.
			resourceConfiguration.getVideoData().setVR360Flag(resourceConfiguration.isVR360());

			Util.loadConfigurations(playerId, resourceConfiguration.getVideoData());

			// DRM Settings
			VideoData.DRM drm = new VideoData.DRM();
			// May be null when no DRM URL is supplied.
			drm.setUri(resourceConfiguration.getMetadata(ResourceConfiguration.DRM_URL));
			// Without DRM_TYPE the type is standard and the audio flag keeps the DRM object's
			// default. With DRM_TYPE, audio DRM starts true, and only codes 1 and 2 may override
			// it. A code outside 0 to 2 matches no case, so no type is set.
			if (resourceConfiguration.getMetadata(ResourceConfiguration.DRM_TYPE) == null) {
				drm.setType(VideoData.DRM.DRM_TYPE_STANDARD);
			} else {
				drm.setAudioDRM(true);
				switch (Integer.parseInt(resourceConfiguration.getMetadata(ResourceConfiguration.DRM_TYPE))) {
				case 0: // No DRM
					drm.setType(VideoData.DRM.DRM_TYPE_STANDARD);
				break;
				case 1: // Widevine
					drm.setType(VideoData.DRM.DRM_TYPE_WIDEVINE);
					if (resourceConfiguration.getMetadata(ResourceConfiguration.DRM_AUDIO) != null) { // Audio
						// DRM
						// on/off
						try {
							// A value that fails to decode is ignored, so audio DRM stays true.
							drm.setAudioDRM(
									Util.decodeTrueFalse(resourceConfiguration.getMetadata(ResourceConfiguration.DRM_AUDIO)));
						} catch (Exception e) {
						}
					}
				break;
				case 2: // Adobe
					drm.setType(VideoData.DRM.DRM_TYPE_PLAYREADY);
					if (resourceConfiguration.getMetadata(ResourceConfiguration.DRM_AUDIO) != null) { // Audio
						// DRM
						// on/off
						try {
							drm.setAudioDRM(
									Util.decodeTrueFalse(resourceConfiguration.getMetadata(ResourceConfiguration.DRM_AUDIO)));
						} catch (Exception e) {
						}
					}

				break;
				}
			}

			resourceConfiguration.getVideoData().setDrm(drm);

			// Audio Track Setting
			resourceConfiguration.getVideoData().setAudioTrackEnabled(true);
			// Audio track defaults to enabled; an undecodable ENABLE_AUDIO value is swallowed and
			// leaves it enabled.
			if (resourceConfiguration.getMetadata(ResourceConfiguration.ENABLE_AUDIO) != null) { // Audio
				// Track
				// on/off
				try {
					resourceConfiguration.getVideoData().setAudioTrackEnabled(
							Util.decodeTrueFalse(resourceConfiguration.getMetadata(ResourceConfiguration.ENABLE_AUDIO)));
				} catch (Exception e) {
				}
			}

			// Content Parameters
			resourceConfiguration.getVideoData().setName(resourceConfiguration.getMetadata(ResourceConfiguration.NAME));
			resourceConfiguration.getVideoData().setTitle(resourceConfiguration.getMetadata(ResourceConfiguration.TITLE));
			resourceConfiguration.getVideoData().setContentId(resourceConfiguration.getMetadata(ResourceConfiguration.ID));
			if (resourceConfiguration.getMetadata(ResourceConfiguration.LIVE) != null) {
				// Boolean.parseBoolean gives true only for "true" in any case; the URL and Syncbak
				// providers set the live flag again in their own loadContent.
				resourceConfiguration.getVideoData().setLive(Boolean.parseBoolean(resourceConfiguration.getMetadata(ResourceConfiguration.LIVE)));
			}
			// Position is reset to 0 as a long, then RESUME_POSITION is taken as seconds and
			// scaled to milliseconds: "90" becomes 90000. A negative value such as "-1" keeps 0.
			resourceConfiguration.getVideoData().setMetadata(VideoData.METADATA_PLAYBACK_POSITION, (long) 0);
			if (resourceConfiguration.getMetadata(ResourceConfiguration.RESUME_POSITION) != null) {
				long seekPos = Long.parseLong(resourceConfiguration.getMetadata(ResourceConfiguration.RESUME_POSITION));
				if (seekPos > -1) {
					resourceConfiguration.getVideoData().setMetadata(VideoData.METADATA_PLAYBACK_POSITION, seekPos * 1000);
				}
			}

			if (resourceConfiguration.isVR360()) {
				// A 3D stream forces stereoscopic on; either flag marks the configuration as
				// VR360.
				if ((Boolean) resourceConfiguration.getVideoData().getMetadata(VideoData.METADATA_VR360_3D)) {
					resourceConfiguration.setVR360Flag(true); // always force
					resourceConfiguration.getVideoData().setMetadata(VideoData.METADATA_VR360_STEREOSCOPIC, true); // always
				} else if ((Boolean) resourceConfiguration.getVideoData().getMetadata(VideoData.METADATA_VR360_STEREOSCOPIC)) {
					resourceConfiguration.setVR360Flag(true);
				}
			}
			// The position is reset before the playlist starts, so the new content does not
			// inherit an earlier position.
			Util.setPlayerPosition(playerId, -1);

			PlayListManager.getInstance().start(playerId);

			// The SDK check comes after the playlist start, so by the time it throws,
			// PlayListManager.start has already run for this player.
			if (resourceConfiguration.isVR360() && apiVer < VR360VideoPlayer.MIN_SDK) {
				throw new PlaybackAssetAccessException("Resource Provider Not Supported",
						new Exception("Resource Provider Not Supported"));
			}

			// Each case loads with the start flag true and records the provider only after
			// loadContent returns; if it throws, the earlier entry for this player stays.
			switch (resourceConfiguration.getProvider()) {
			case URL_PROVIDER:
				if (resourceConfiguration.getMetadata(ResourceConfiguration.URL) != null) {
					resourceConfiguration.getVideoData().setContentExternalId("");
					URLProvider urlProvider = new URLProvider();
					urlProvider.loadContent(playerId, resourceConfiguration, true);
					addResourceProvider(playerId, urlProvider);
				}
			break;
			case PLATFORM_PROVIDER:
				// The default ad clickthrough is stored under "UVP.defaultClickthrough_" plus the
				// player id, even when it is null.
				ObjectStore.getInstance().put(Util.concatenate("UVP.defaultClickthrough_", playerId),
						resourceConfiguration.getMetadata(ResourceConfiguration.DEFAULT_AD_CLICKTHROUGH));
				// P_ID takes priority and becomes the external id; with only a URL the external id
				// is empty, and with neither no provider is created.
				if (resourceConfiguration.getMetadata(ResourceConfiguration.P_ID) != null) {
					resourceConfiguration.getVideoData().setContentExternalId(resourceConfiguration.getMetadata(ResourceConfiguration.P_ID));

					PlatformProvider platformProvider = new PlatformProvider();
					platformProvider.loadContent(playerId, resourceConfiguration, true);
					addResourceProvider(playerId, platformProvider);
				} else if (resourceConfiguration.getMetadata(ResourceConfiguration.URL) != null) {
					resourceConfiguration.getVideoData().setContentExternalId("");
					PlatformProvider platformProvider = new PlatformProvider();
					platformProvider.loadContent(playerId, resourceConfiguration, true);
					addResourceProvider(playerId, platformProvider);
				}
			break;
			case SYNCBAK_PROVIDER:
				if (resourceConfiguration.getMetadata(ResourceConfiguration.URL) != null) {
					resourceConfiguration.getVideoData().setContentExternalId("");

					SynbakProvider synbakProvider = new SynbakProvider();
					synbakProvider.loadContent(playerId, resourceConfiguration, true);
					addResourceProvider(playerId, synbakProvider);
				}
			break;
			case VAST_PROVIDER:
				ObjectStore.getInstance().put(Util.concatenate("UVP.defaultClickthrough_", playerId),
						resourceConfiguration.getMetadata(ResourceConfiguration.DEFAULT_AD_CLICKTHROUGH));
				// Unlike the platform case, a VAST provider is created in every branch; only the
				// external id differs (P_ID or empty).
				if (resourceConfiguration.getMetadata(ResourceConfiguration.P_ID) != null) {
					resourceConfiguration.getVideoData().setContentExternalId(resourceConfiguration.getMetadata(ResourceConfiguration.P_ID));
					VASTProvider vastProvider = new VASTProvider();
					vastProvider.loadContent(playerId, resourceConfiguration, true);
					addResourceProvider(playerId, vastProvider);
				} else if (resourceConfiguration.getMetadata(ResourceConfiguration.URL) != null) {
					resourceConfiguration.getVideoData().setContentExternalId("");
					VASTProvider vastProvider = new VASTProvider();
					vastProvider.loadContent(playerId, resourceConfiguration, true);
					addResourceProvider(playerId, vastProvider);
				} else {
					resourceConfiguration.getVideoData().setContentExternalId("");
					VASTProvider vastProvider = new VASTProvider();
					vastProvider.loadContent(playerId, resourceConfiguration, true);
					addResourceProvider(playerId, vastProvider);
				}
			break;
			case MDIALOG_PROVIDER:
				// The SDK gate runs before the clickthrough is stored, so an unsupported device
				// leaves no clickthrough entry for this player.
				if (apiVer < MDialogProvider.MIN_SDK) {
					throw new Exception("Not Supported");
				}
				ObjectStore.getInstance().put(Util.concatenate("UVP.defaultClickthrough_", playerId),
						resourceConfiguration.getMetadata(ResourceConfiguration.DEFAULT_AD_CLICKTHROUGH));
				// MPX_ID wins over P_ID; with neither, no provider is added.
				if (resourceConfiguration.getMetadata(ResourceConfiguration.MPX_ID) != null) { // Has
					// Priority
					resourceConfiguration.getVideoData().setContentExternalId(resourceConfiguration.getMetadata(ResourceConfiguration.MPX_ID));
					MDialogProvider mDialogProvider = new MDialogProvider();
					mDialogProvider.loadContent(playerId, resourceConfiguration, true);
					addResourceProvider(playerId, mDialogProvider);
				} else if (resourceConfiguration.getMetadata(ResourceConfiguration.P_ID) != null) {
					resourceConfiguration.getVideoData().setContentExternalId(resourceConfiguration.getMetadata(ResourceConfiguration.P_ID));
					MDialogProvider mDialogProvider = new MDialogProvider();
					mDialogProvider.loadContent(playerId, resourceConfiguration, true);
					addResourceProvider(playerId, mDialogProvider);
				}
			break;
			case IMA_PROVIDER:
				if (apiVer < IMAProvider.MIN_SDK) {
					throw new Exception("Not Supported");
				}

				ObjectStore.getInstance().put(Util.concatenate("UVP.defaultClickthrough_", playerId),
						resourceConfiguration.getMetadata(ResourceConfiguration.DEFAULT_AD_CLICKTHROUGH));

				// Same three-way choice as VAST: P_ID, URL, or neither, each still loading an IMA
				// provider.
				if (resourceConfiguration.getMetadata(ResourceConfiguration.P_ID) != null) {
					resourceConfiguration.getVideoData().setContentExternalId(resourceConfiguration.getMetadata(ResourceConfiguration.P_ID));
					IMAProvider imaProvider = new IMAProvider();
					imaProvider.loadContent(playerId, resourceConfiguration, true);
					addResourceProvider(playerId, imaProvider);
				} else if (resourceConfiguration.getMetadata(ResourceConfiguration.URL) != null) {
					resourceConfiguration.getVideoData().setContentExternalId("");
					IMAProvider imaProvider = new IMAProvider();
					imaProvider.loadContent(playerId, resourceConfiguration, true);
					addResourceProvider(playerId, imaProvider);
				} else {
					resourceConfiguration.getVideoData().setContentExternalId("");
					IMAProvider imaProvider = new IMAProvider();
					imaProvider.loadContent(playerId, resourceConfiguration, true);
					addResourceProvider(playerId, imaProvider);
				}
			break;
			case DAI_PROVIDER:
				if (apiVer < DAIProvider.MIN_SDK) {
					throw new Exception("Not Supported");
				}

				ObjectStore.getInstance().put(Util.concatenate("UVP.defaultClickthrough_", playerId),
						resourceConfiguration.getMetadata(ResourceConfiguration.DEFAULT_AD_CLICKTHROUGH));

				// DAI_ID is required. For VoD (live flag false) a source id is also required, so a
				// non-live request without VIDEO_SOURCE_ID fails here before any provider is
				// created.
				if (resourceConfiguration.getMetadata(ResourceConfiguration.DAI_ID) != null) {
					resourceConfiguration.getVideoData().setContentSourceId(resourceConfiguration.getMetadata(ResourceConfiguration.VIDEO_SOURCE_ID)); // May
					// be
					// null
					resourceConfiguration.getVideoData().setContentExternalId(resourceConfiguration.getMetadata(ResourceConfiguration.DAI_ID));
					// Throw error if not live and no source id
					if (!resourceConfiguration.getVideoData().getLiveFlag() && resourceConfiguration.getVideoData().getContentSourceId() == null) {
						throw new PlaybackAssetAccessException("DAI VoD requires Video ID and Source ID",
								new Exception("DAI VoD requires Video ID and Source ID"));
					}
					DAIProvider daiProvider = new DAIProvider();
					daiProvider.loadContent(playerId, resourceConfiguration, true);
					addResourceProvider(playerId, daiProvider);
				}
			break;
			default:
				// Any unmatched code, including 0 if none could be derived, falls back to plain
				// URL loading when a URL is present.
				if (resourceConfiguration.getMetadata(ResourceConfiguration.URL) != null) {
					resourceConfiguration.getVideoData().setContentExternalId("");

					URLProvider urlProvider = new URLProvider();
					urlProvider.loadContent(playerId, resourceConfiguration, true);
					addResourceProvider(playerId, urlProvider);
				}

			break;
			}
		} catch (Exception ee) {
			throw ee;
		} catch (Error ee) {
			// Errors are rewrapped as a plain Exception carrying only the message, so the original
			// type and stack trace are not passed on.
			throw new Exception(ee.getMessage());
		}
	}

	// Get current provider
	public ResourceProviderInterface getCurrentResourceProvider(String playerId) {
		synchronized (resourceProviderMap) {
			return resourceProviderMap.get(playerId);
		}
	}

	// Add current provider
	private void addResourceProvider(String playerId, ResourceProviderInterface resourceProvider) {
		// Replaces any provider previously recorded for this player id.
		synchronized (resourceProviderMap) {
			resourceProviderMap.put(playerId, resourceProvider);
		}
	}

	/**
	 * Restarts the recorded provider: it is stopped first, the player thread is awaited, and only
	 * then is start called; it does nothing if no provider is recorded.
	 */
	public void start(String playerId) {
		ResourceProviderInterface resourceProvider = getCurrentResourceProvider(playerId);
		if (resourceProvider != null) {
			resourceProvider.stop();
			Util.waitForPlayerThread(playerId, false); // wait for the player thread
			resourceProvider.start();
		}
	}

	public void stop(String playerId) {
		// Does nothing when route never recorded a provider for this id.
		ResourceProviderInterface resourceProvider = getCurrentResourceProvider(playerId);
		if (resourceProvider != null) {
			resourceProvider.stop();
		}
	}

}
