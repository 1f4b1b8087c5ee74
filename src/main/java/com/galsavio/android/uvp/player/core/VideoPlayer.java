/*
 * Wraps one ExoPlayer instance per player id: it builds DASH, HLS or other renderers, feeds them
 * to ExoPlayer, and turns ExoPlayer, sample-source, codec, DRM, text and ID3 callbacks into
 * UVPEvent notifications and VideoData metadata. The static startPlayer waits for any earlier
 * player with the same id to disappear, stores the VideoData in ObjectStore and launches the
 * Activity class named in configuration. On an instance, enable() first starts a polling loop and
 * then calls prepare(). The loop runs every 500 ms and writes position, buffer, duration, bitrate,
 * QoS and subtitle data into VideoData. prepare() asks the RendererBuilder for renderers, which
 * come back through onRenderers or onRenderersError. State is shared through the VideoData looked
 * up by player id and through ObjectStore keys such as "UVP.playbackDone_<id>". End of playback is
 * handled once by processEnd, which is reached either from a STATE_ENDED report or from the loop
 * when the position nears the duration.
 */
package com.galsavio.android.uvp.player.core;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.galsavio.android.uvp.player.callback.PlayreadyMediaDrmCallback;
import com.galsavio.android.uvp.player.callback.WidevineMediaDrmCallback;
import com.galsavio.android.uvp.player.config.ConfigManager;
import com.galsavio.android.uvp.player.config.dao.Module;
import com.galsavio.android.uvp.player.config.dao.Value;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ContentType;
import com.galsavio.android.uvp.player.dao.ID3Metadata;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoAdTracking;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.dao.VideoDimension;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.renderer.DashRendererBuilder;
import com.galsavio.android.uvp.player.renderer.ExtractorRendererBuilder;
import com.galsavio.android.uvp.player.renderer.HlsRendererBuilder;
import com.galsavio.android.uvp.player.renderer.dao.RendererBuilder;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.google.android.exoplayer.BehindLiveWindowException;
import com.google.android.exoplayer.CodecCounters;
import com.google.android.exoplayer.DummyTrackRenderer;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.metadata.MetadataTrackRenderer;
import com.google.android.exoplayer.metadata.id3.ApicFrame;
import com.google.android.exoplayer.metadata.id3.BinaryFrame;
import com.google.android.exoplayer.metadata.id3.GeobFrame;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.metadata.id3.PrivFrame;
import com.google.android.exoplayer.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer.metadata.id3.TxxxFrame;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.google.android.exoplayer.util.DebugTextViewHelper;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Collections;
import java.util.List;

/**
 * One object serves as the listener for ExoPlayer, the sample sources, the codecs, DRM, text and
 * ID3 metadata, and it is also the callback that prepare() hands to the RendererBuilder. As a
 * result, every callback can reach the same renderer fields and player id.
 */
public class VideoPlayer implements VideoPlayerInterface,
    ExoPlayer.Listener,
    ChunkSampleSource.EventListener,
    HlsSampleSource.EventListener,
    BandwidthMeter.EventListener,
    MediaCodecVideoTrackRenderer.EventListener,
    MediaCodecAudioTrackRenderer.EventListener,
    StreamingDrmSessionManager.EventListener,
    DashChunkSource.EventListener,
    TextRenderer,
    MetadataTrackRenderer.MetadataRenderer<List<Id3Frame>>,
    DebugTextViewHelper.Provider {

  private static final boolean ALLOW_CUSTOM_BASEACTIVITY = true;

  /**
   * Receives cue lists from two sources: the text renderer through onCues, and the polling loop's
   * own subtitle lookups. It is also sent an empty list when the caption track is disabled, which
   * clears what is shown.
   */
  public interface CaptionListener {
    void onCues(List<Cue> cues);
  }

  /**
   * Used for two limits: the longest wait in startPlayer for a previous player with the same id to
   * go away, and the buffering limit passed to Util.isReload by the polling loop.
   */
  private static final long BUFFERING_TIMEOUT = 20000L;
  private static final long PREPARING_TIMEOUT = 60000L;  //Maximum time to allow PREPARING state
  private static final String CUSTOM_THREAD_NAME = "VideoPlayer.CustomThread.NAME";

  private static final String TAG = VideoPlayer.class.getName();

  /**
   * Period of the polling loop and of the wait loop in startPlayer, in milliseconds. The polling
   * loop sleeps only for the rest of the period, so an iteration that takes 120 ms is followed by
   * a 380 ms delay.
   */
  public static final int CUSTOM_THREAD_FREQUENCY = 500;
  /**
   * Returned by getCurrentPosition when no ExoPlayer exists. The polling loop also uses this value
   * to skip end detection while the total time is unknown.
   */
  public static final long DURATION_UNKNOWN = -1L;
  /**
   * Returned by getDuration both when ExoPlayer reports UNKNOWN_TIME and when no player exists.
   * The polling loop then records a total time of -1.
   */
  public static final long DURATION_LIVE = 0L;

  /**
   * These two values are passed to ExoPlayer.Factory.newInstance as the milliseconds of media that
   * must be buffered before playback starts and before it resumes after a rebuffer.
   */
  private static final int MIN_BUFFER_TIME = 1_000;
  private static final int MIN_REBUFFER_TIME = 5_000;

  /**
   * Parameter names looked up in the "HttpVideoSettings" configuration module; their string values
   * name the Activity class that startPlayer launches for normal and VR360 content.
   */
  public static final String PLAYER_ACTIVITY_CLASS_TAG = "playerActivityClass";
  public static final String VR360_PLAYER_ACTIVITY_CLASS_TAG = "vr360PlayerActivityClass";
  public static final String PLAYER_TYPE = "UVPPlayer";
  public static final String PLAYER_VERSION = "2.x";

  /**
   * Renderer slot indices. The array given to onRenderers is indexed by these values, and
   * ExoPlayer track calls use the same index to choose a renderer.
   */
  public static final int TYPE_VIDEO = 0;
  public static final int TYPE_AUDIO = 1;
  public static final int TYPE_CC = 2;
  public static final int TYPE_ID3 = 3;

  /**
   * Passing TRACK_DISABLED as a track index turns off that renderer's output. createExoPlayer
   * applies it to captions, so cues appear only after a caption track is selected.
   */
  public static final int TRACK_DISABLED = -1;
  public static final int TRACK_DEFAULT = 0;

  /**
   * Must match the number of TYPE_ slots, because onRenderers reads exactly this many array
   * entries and ExoPlayer is created with this many renderers.
   */
  public static final int RENDERER_COUNT = 4;
  /**
   * Lifecycle of renderer building: prepare() sets BUILDING and onRenderers sets BUILT. The state
   * returns to IDLE on a critical renderer error, on a playback error other than falling behind
   * the live window, or on release. While BUILDING, getPlaybackState reports PREPARING.
   */
  private static final int RENDERER_BUILDING_STATE_IDLE = 1;
  private static final int RENDERER_BUILDING_STATE_BUILDING = 2;
  private static final int RENDERER_BUILDING_STATE_BUILT = 3;

  public static final int STATE_IDLE = ExoPlayer.STATE_IDLE;
  public static final int STATE_PREPARING = ExoPlayer.STATE_PREPARING;
  public static final int STATE_BUFFERING = ExoPlayer.STATE_BUFFERING;
  public static final int STATE_READY = ExoPlayer.STATE_READY;
  public static final int STATE_ENDED = ExoPlayer.STATE_ENDED;

  /**
   * A single CookieManager for the whole process, accepting all cookies. Each constructor installs
   * it as the java.net default handler whenever another handler is installed, so HTTP requests
   * made through the default handler share one cookie store.
   */
  private static final CookieManager defaultCookieManager;

  static {
    defaultCookieManager = new CookieManager();
    defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
  }

  private final String playerId;
  /**
   * Kept so that the anonymous polling Runnable can pass this player to Util.reload; inside that
   * Runnable, "this" refers to the Runnable itself.
   */
  private final VideoPlayer thisPlayer;
  private Surface surface;

  /**
   * Created by createExoPlayer on the thread that runs the constructor. Because
   * android.os.Handler() needs a Looper on that thread, the constructor must run on a thread that
   * has one.
   */
  private Handler mainHandler;
  private ExoPlayer player;
  private RendererBuilder rendererBuilder;
  private boolean captionsAvailable;
  /**
   * Holds one of the RENDERER_BUILDING_STATE_ values. getPlaybackState combines it with
   * ExoPlayer's own state.
   */
  private int rendererBuildingState;
  /**
   * Holds the video track that was selected when the player went to the background, so it can be
   * selected again on return.
   */
  private int videoTrackToRestore;
  private boolean backgrounded;

  private BandwidthMeter bandwidthMeter;

  private long previousBandwidth;
  /**
   * The last bitrate, after capping, that was sent as EVENT_BITRATE_SWITCH. It starts at 0, so the
   * first non-zero sample always produces an event.
   */
  private long previousPlaybackBitrate;

  private CaptionListener captionListener;

  /**
   * Both renderer fields are set in onRenderers and cleared in prepare(). They are the targets for
   * surface and volume messages; while they are null, pushSurface and setVolume do nothing.
   */
  private TrackRenderer videoRenderer;
  private TrackRenderer audioRenderer;
  /**
   * Comes from the video renderer if it is a MediaCodec renderer, otherwise from the audio
   * renderer, otherwise it is null. computeQoSMetrics reads frame counts from it.
   */
  private CodecCounters codecCounters;
  /**
   * Set to null in prepare(). It is returned by getFormat, and the polling loop copies its bitrate
   * into metadata only when it is not null.
   */
  private Format videoFormat;
  /**
   * Lets reportPlayerState send an event only when the combined state differs from the last one
   * sent. It starts at STATE_IDLE, so a first IDLE report sends nothing.
   */
  private int lastReportedPlaybackState;
  /**
   * Once true, this flag stops state reports, state-change events, bitrate events and any further
   * processEnd work. It is set by processEnd, or copied from the ObjectStore key
   * "UVP.playbackDone_<id>" whenever the key holds a value.
   */
  private boolean playbackEndedFlag;
  /**
   * Zero until the first computeQoSMetrics call. That first call therefore uses an interval of 0
   * and records no frame rate.
   */
  private long lastQosMetricTime;

  /**
   * The VideoData for this id must already be reachable through Util.getVideoData, because
   * getRendererBuilder reads it. The constructor throws UVPAPIException for an unsupported content
   * type. In that case the builder step fails before any ExoPlayer is created.
   */
  public VideoPlayer(String playerId) throws UVPAPIException {
    synchronized (this) {
      this.playerId = playerId;
      this.thisPlayer = this;
      // Installs the shared cookie manager only when it is not already the default, so repeated
      // construction leaves the same handler in place.
      CookieHandler currentHandler = CookieHandler.getDefault();
      if (currentHandler != defaultCookieManager) {
        CookieHandler.setDefault(defaultCookieManager);
      }
      this.captionsAvailable = false;
      // The builder is created before createExoPlayer. A failure here therefore leaves no
      // ExoPlayer and sends no EVENT_BASE_PLAYER_INIT.
      this.rendererBuilder = getRendererBuilder(playerId);
      createExoPlayer();
      this.previousBandwidth = 0L;
      this.previousPlaybackBitrate = 0L;
      playbackEndedFlag = false;
    }
  }

  /**
   * FLAG_ACTIVITY_SINGLE_TOP means that if this Activity class is already at the top of the task,
   * the existing instance receives the intent instead of a new instance being created.
   */
  private static void startActivity(Activity activity, Class klass) {
    if (UVPAPI.getInstance().isDebugMode())
      LogManager.getInstance().debug(TAG, "startActivity: " + klass);
    Intent intent = new Intent(activity, klass);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    activity.startActivity(intent);
  }

  /**
   * Does nothing when Util.isStartPlayer rejects the id, when videoData is null, or when it has no
   * content URI. It throws PlaybackAssetAccessException when the DRM type needs a newer Android
   * API level than the device has.
   */
  public static void startPlayer(String playerId,
                                 VideoData videoData) throws Exception {

    if (!Util.isStartPlayer(playerId)) return;
    if (videoData == null) return;
    if (videoData.getContentUri() == null) return;

    int api = Build.VERSION.SDK_INT;
    // Widevine and PlayReady each require at least the MIN_SDK of their own callback class; every
    // other DRM type passes through without a check.
    switch (videoData.getDrm().getType()) {
      case VideoData.DRM.DRM_TYPE_WIDEVINE:
        if (api >= WidevineMediaDrmCallback.MIN_SDK) break;
        throw new PlaybackAssetAccessException("Unsupported DRM", new Exception("Unsupported DRM"));
      case VideoData.DRM.DRM_TYPE_PLAYREADY:
        if (api >= PlayreadyMediaDrmCallback.MIN_SDK) break;
        throw new PlaybackAssetAccessException("Unsupported DRM", new Exception("Unsupported DRM"));
    }

    // Wait until any previous player instance for this id is gone
    long t0 = System.currentTimeMillis();
    // Polls every 500 ms for up to 20 s until UVPAPI no longer returns a player for this id. A
    // UVPAPIException counts as "no player". If a player is still active after 20 s, the method
    // returns without starting anything.
    boolean playerReleased = false;
    do {
      boolean playerActive = false;
      try {
        playerActive = UVPAPI.getInstance().getPlayer(playerId) != null;
      } catch (UVPAPIException e) { //Tolerate if no player (expected condition)
      }
      if (!playerActive) {
        playerReleased = true;
        break;
      }
      Util.delay(CUSTOM_THREAD_FREQUENCY);
    } while (System.currentTimeMillis() - t0 <= BUFFERING_TIMEOUT);
    if (!playerReleased) return;

    // -----------------------------------------------------------------------

    ObjectStore.getInstance().put(Util.getObjectStoreVideoDataId(playerId), videoData);
    // The VideoData is stored in ObjectStore under the key derived from the id, and its
    // initialized flag is cleared. Both happen before any Activity is launched. Without an
    // Activity, the data is stored but nothing is started.
    videoData.setInitialized(false);
    if (videoData.getActivity() != null) {

      try {

        // The URI is checked again here so that an empty string also returns before thumbnails
        // load or an Activity starts.
        if (videoData.getContentUri() == null) return;
        if (videoData.getContentUri().length() <= 0) return;

        if (UVPAPI.getInstance().isDebugMode())
          LogManager.getInstance().debug(TAG, Util.concatenate("Starting Video Player: ", videoData.getContentUri()));

        // Seek thumbnails are loaded on the calling thread, before the Activity is launched.
        videoData.setMetadata(VideoData.METADATA_SEEK_THUMBNAILS, Util.loadVideoThumbnails(videoData.getThumbnailUri()));

        // VR360 content reads its own configuration key; both branches otherwise follow the same
        // steps. If the parameter is missing or is not a string, playerActivity stays null.
        // Whenever Util.loadClass returns null, an Exception naming the missing skin is thrown.
        if (videoData.isVR360()) {

          String playerActivity = null;
          Module module = ConfigManager.getInstance().getModuleByName(playerId, "HttpVideoSettings");
          if (module != null) {
            Value value = module.getParameter(VR360_PLAYER_ACTIVITY_CLASS_TAG);
            if (value != null) {
              if (value.getType() == Value.VALUE_STRING) {
                playerActivity = (String) value.getValue();
              }
            }
          }

          Class klass = Util.loadClass(playerActivity);
          if (klass != null) {
            startActivity(videoData.getActivity(), klass);
            if (UVPAPI.getInstance().isDebugMode()) LogManager.getInstance().debug(TAG, "Video Player Initialized");
          } else {
            throw new Exception("Undefined Player Skin for VR360");
          }
        } else {
          String playerActivity = null;
          Module module = ConfigManager.getInstance().getModuleByName(playerId, "HttpVideoSettings");
          if (module != null) {
            Value value = module.getParameter(PLAYER_ACTIVITY_CLASS_TAG);
            if (value != null) {
              if (value.getType() == Value.VALUE_STRING) {
                playerActivity = (String) value.getValue();
              }
            }
          }

          Class klass = Util.loadClass(playerActivity);
          if (klass != null) {
            startActivity(videoData.getActivity(), klass);
            if (UVPAPI.getInstance().isDebugMode()) LogManager.getInstance().debug(TAG, "Video Player Initialized");
          } else {
            throw new Exception("Undefined Player Skin");
          }
        }
      } catch (Exception e) {
        // Exceptions are logged in debug mode and rethrown unchanged. Errors are rethrown as a
        // plain Exception that carries only the message, so callers never receive an Error from
        // this method.
        if (UVPAPI.getInstance().isDebugMode())
          LogManager.getInstance().error(TAG, Util.concatenate("startPlayer Exception: ", e.getMessage()));
        throw e;
      } catch (Error e) {
        if (UVPAPI.getInstance().isDebugMode())
          LogManager.getInstance().error(TAG, Util.concatenate("startPlayer Exception: ", e.getMessage()));
        throw new Exception(e.getMessage());
      }
    }
  }


  private void createExoPlayer() {
    // ExoPlayer is created with four renderer slots and the 1 s and 5 s buffer thresholds. This
    // object is registered as its listener before any state can change.
    player = ExoPlayer.Factory.newInstance(RENDERER_COUNT, MIN_BUFFER_TIME, MIN_REBUFFER_TIME);
    player.addListener(this);
    lastReportedPlaybackState = STATE_IDLE;
    rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
    // Captions start disabled. setPlayWhenReady(true) means playback begins as soon as prepare
    // supplies renderers and enough media is buffered.
    player.setSelectedTrack(TYPE_CC, TRACK_DISABLED);
    mainHandler = new Handler();
    UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_BASE_PLAYER_INIT);
    Util.sendEventNotification(event);
    player.setPlayWhenReady(true);
  }

  // Public methods

  public String getPlayerId() {
    return playerId;
  }

  public void setCaptionListener(CaptionListener listener) {
    this.captionListener = listener;
  }

  public void setSurface(Surface surface) {
    synchronized (this) {
      // Holding the lock during the push keeps the stored surface and the one sent to the renderer
      // in step. If no renderer exists yet, onRenderers pushes the surface later.
      this.surface = surface;
      pushSurface();
    }
  }

  public void blockingClearSurface() {
    synchronized (this) {
      // Only the stored reference is cleared here. pushSurface sends nothing while the surface is
      // null.
      surface = null;
      pushSurface();
    }
  }

  public int getTrackCount(int type) {
    // Returns 0 when no player exists.
    return player != null ? player.getTrackCount(type) : 0;
  }

  public MediaFormat getTrackFormat(int type, int index) {
    // Returns null when no player exists.
    return (player != null) && (index <= player.getTrackCount(type)) ? player.getTrackFormat(type, index) : null;
  }

  public int getSelectedTrack(int type) {
    return player != null ? player.getSelectedTrack(type) : TRACK_DISABLED;
  }

  public void setSelectedTrack(int type, int index) {
    // When the caption track is disabled with a negative index, an empty cue list is sent to the
    // listener so that captions already on screen are cleared.
    if ((player != null) && (index <= player.getTrackCount(type))) {
      player.setSelectedTrack(type, index);
      if (type == TYPE_CC && index < 0 && captionListener != null) {
        writeCaptions(Collections.<Cue>emptyList());
      }
    }
  }

  public boolean getBackgrounded() {
    return backgrounded;
  }

  public void setBackgrounded(boolean backgrounded) {
    // Acts only on an actual change, so calling it twice with true does not overwrite the
    // remembered track with TRACK_DISABLED. Going to the background saves the current video track,
    // disables it and drops the surface reference; returning re-selects the saved track.
    if (this.backgrounded != backgrounded) {
      this.backgrounded = backgrounded;
      if (backgrounded) {
        videoTrackToRestore = getSelectedTrack(TYPE_VIDEO);
        setSelectedTrack(TYPE_VIDEO, TRACK_DISABLED);
        blockingClearSurface();
      } else {
        setSelectedTrack(TYPE_VIDEO, videoTrackToRestore);
      }
    }
  }

  public void prepare() {

    synchronized (this) {

      // On a rebuild, the running player is stopped, the builder's pending work is cancelled, and
      // the method waits for the player thread before anything is reset.
      if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILT) {
        if (player != null) {
          player.stop();
          rendererBuilder.cancel();
          Util.waitForPlayerThread(playerId, true);
        }
      }
      // The old renderers are cleared so that surface and volume messages are not sent to them
      // while the new ones are being built.
      videoFormat = null;
      videoRenderer = null;
      audioRenderer = null;
      // The state is set to BUILDING before reportPlayerState, so that call reports PREPARING. The
      // builder then receives this object as its callback and finishes through onRenderers or
      // onRenderersError.
      rendererBuildingState = RENDERER_BUILDING_STATE_BUILDING;
      reportPlayerState();
      rendererBuilder.buildRenderers(this);
    }

  }

  // RendererBuilder.Callback implementation

  public void onRenderers(TrackRenderer[] renderers, BandwidthMeter bandwidthMeter) {
    // The array must have at least RENDERER_COUNT entries. An empty slot, for example missing
    // captions, becomes a DummyTrackRenderer so that ExoPlayer.prepare gets a renderer in every
    // slot.
    for (int i = 0; i < RENDERER_COUNT; i++) {
      if (renderers[i] == null) {
        // Convert a null renderer to a dummy renderer.
        renderers[i] = new DummyTrackRenderer();
      }
    }
    // Complete preparation.
    this.videoRenderer = renderers[TYPE_VIDEO];
    this.audioRenderer = renderers[TYPE_AUDIO];
    // Prefers the video renderer's counters and falls back to the audio renderer's. This means
    // audio-only media still provides counters to computeQoSMetrics.
    this.codecCounters = videoRenderer instanceof MediaCodecTrackRenderer
      ? ((MediaCodecTrackRenderer) videoRenderer).codecCounters
      : renderers[TYPE_AUDIO] instanceof MediaCodecTrackRenderer
      ? ((MediaCodecTrackRenderer) renderers[TYPE_AUDIO]).codecCounters
      : null;
    this.bandwidthMeter = bandwidthMeter;
    // The surface is pushed before player.prepare so the video renderer has its output target
    // first. The state becomes BUILT only after prepare, and prepare is skipped if release already
    // cleared the player.
    pushSurface();
    if (player != null) player.prepare(renderers);
    rendererBuildingState = RENDERER_BUILDING_STATE_BUILT;
  }

  public void onRenderersError(Exception e) {
    UVPEvent event;
    // A 301 or 302 response is reported as a non-critical error. The method then returns without
    // changing the building state. Every other failure is critical: it resets the state to IDLE,
    // and reportPlayerState then reports the change.
    if (e instanceof HttpDataSource.InvalidResponseCodeException) {
      int responseCode = ((HttpDataSource.InvalidResponseCodeException) e).responseCode;
      if (responseCode == 301 || responseCode == 302) {
        event = new UVPEvent(playerId, UVPEvent.EVENT_ERROR);
        UVPError message = new UVPError(UVPError.ERROR_CLASS_NON_CRITICAL, e.getMessage(), e);
        event.setValue(message);
        Util.sendEventNotification(event);
        return;
      }
    }
    event = new UVPEvent(playerId, UVPEvent.EVENT_ERROR);
    UVPError message = new UVPError(UVPError.ERROR_CLASS_CRITICAL, e.getMessage(), e);
    event.setValue(message);
    Util.sendEventNotification(event);
    rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
    reportPlayerState();
  }

  public void setPlayWhenReady(boolean playWhenReady, boolean userInitiatedFlag) {

    try {
      // Failures from ExoPlayer are only logged, in debug mode. The user event is still sent.
      if (player != null) player.setPlayWhenReady(playWhenReady);
    } catch (Exception | Error e) {
      if (UVPAPI.getInstance().isDebugMode())
        LogManager.getInstance().warn(TAG, Util.concatenate("Exception: ", e.getMessage()));
    }

    // A user-initiated call sends PLAY when playWhenReady is true and PAUSE when it is false. Both
    // events carry the current position, which is -1 without a player. Calls that are not
    // user-initiated send nothing.
    if (playWhenReady && userInitiatedFlag) {
      UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_USER, UVPEvent.EVENT_SUB_PLAY);
      event.setValue(getCurrentPosition());
      Util.sendEventNotification(event);
    } else if (userInitiatedFlag) {
      UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_USER, UVPEvent.EVENT_SUB_PAUSE);
      event.setValue(getCurrentPosition());
      Util.sendEventNotification(event);
    }

  }

  public void resetAdPlayedFlag(long currentPosition) {
    // Marks as not played every ad whose start time is at or after the given position. For
    // example, position 30000 resets ads at 30000 and 60000 but leaves one at 10000 marked as
    // played.
    VideoData videoData = Util.getVideoData(playerId);
    for (VideoAd adContent : videoData.getAdList()) {
      if (currentPosition <= adContent.getStartTime())
        adContent.setPlayed(false);
    }
  }

  public void seekTo(long positionMs, boolean userInitiatedFlag) {
    seekTo(positionMs, positionMs, userInitiatedFlag);
  }

  public void seekTo(long positionMs, long rememberPositionMs, boolean userInitiatedFlag) {

    // positionMs is kept only when Util.isPostRollAd accepts rememberPositionMs. Otherwise the
    // seek goes to rememberPositionMs.
    if (!Util.isPostRollAd(rememberPositionMs))
      positionMs = rememberPositionMs;

    // The seek duration is the target minus the last stored playback position, or minus 0 when
    // none is stored. A seek from 40000 to 100000 records 60000, and a backward seek records a
    // negative value.
    long rememberPosition = 0;
    VideoData videoData = Util.getVideoData(playerId);
    if (videoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION) != null)
      rememberPosition = (long) videoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION);
    videoData.setMetadata(VideoData.METADATA_SEEK_DURATION, positionMs - rememberPosition);
    if (player != null) player.seekTo(positionMs);

    // Only user-initiated seeks send EVENT_SUB_SEEK, carrying the actual target.
    if (userInitiatedFlag) {
      UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_USER, UVPEvent.EVENT_SUB_SEEK);
      event.setValue(positionMs);
      Util.sendEventNotification(event);
    }
  }

  public void release() {
    synchronized (this) {
      // The builder is cancelled before the player is stopped and released. Once player is null,
      // the player-backed getters return their defaults (0, -1, null or false).
      if (player != null) {
        rendererBuilder.cancel();
        player.stop();
        player.release();
        player = null;
        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
      }
    }
  }

  public int getPlaybackState() {
    int playerBuilderState;
    // While renderers are being built, the result is PREPARING whatever ExoPlayer reports. Without
    // a player, the result is IDLE.
    if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILDING) {
      playerBuilderState = ExoPlayer.STATE_PREPARING;
    } else if (player != null) {
      playerBuilderState = player.getPlaybackState();
      if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILT
        && playerBuilderState == ExoPlayer.STATE_IDLE) {
        // This is an edge case where getPlaybackState may return STATE_IDLE
        // after STATE_PREPARING.
        playerBuilderState = ExoPlayer.STATE_PREPARING;
      }
    } else {
      playerBuilderState = ExoPlayer.STATE_IDLE;
    }

    return playerBuilderState;
  }

  // DebugTextViewHelper.Provider implementation

  @Override
  public Format getFormat() {
    return videoFormat;
  }

  @Override
  public BandwidthMeter getBandwidthMeter() {
    // As a side effect, records the latest bitrate estimate in previousBandwidth. Returns null
    // until onRenderers has supplied a meter.
    if (null != bandwidthMeter)
      if (previousBandwidth != bandwidthMeter.getBitrateEstimate()) {
        previousBandwidth = bandwidthMeter.getBitrateEstimate();
      }
    return bandwidthMeter;
  }

  @Override
  public CodecCounters getCodecCounters() {
    return codecCounters;
  }

  @Override
  public long getCurrentPosition() {
    // Returns DURATION_UNKNOWN (-1) when no player exists.
    return player != null ? player.getCurrentPosition() : DURATION_UNKNOWN;
  }

  //----------------------------------------

  private long getDuration() {
    // Both ExoPlayer.UNKNOWN_TIME and a missing player become DURATION_LIVE (0). The polling loop
    // reads 0 as an unknown total time.
    return player != null ? player.getDuration() == ExoPlayer.UNKNOWN_TIME
      ? DURATION_LIVE :
      player.getDuration() : DURATION_LIVE;
  }

  public int getBufferedPercentage() {
    // Returns -1 when no player exists.
    return player != null ? player.getBufferedPercentage() : -1;
  }

  //----------------------------------------

  public boolean isPlaying() {
    // Reflects playWhenReady rather than the ready state, so this returns true while buffering and
    // after setPlayWhenReady(true) even before renderers exist.
    return player != null ? player.getPlayWhenReady() : false;
  }

  public void stop(boolean userInitiatedFlag) {

    // Stop failures are only logged. A user-initiated stop sends EVENT_SUB_STOP without a position
    // value.
    try {
      if (player != null) {
        player.stop();
      }
    } catch (Exception | Error e) {
      if (UVPAPI.getInstance().isDebugMode())
        LogManager.getInstance().warn(TAG, Util.concatenate("Exception: ", e.getMessage()));
    }


    if (userInitiatedFlag) {
      UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_USER, UVPEvent.EVENT_SUB_STOP);
      Util.sendEventNotification(event);
    }
  }

  public Looper getPlaybackLooper() {
    // Returns null without a player; otherwise the Looper of ExoPlayer's playback thread.
    return (player != null) ? player.getPlaybackLooper() : null;
  }

  public Handler getMainHandler() {
    return mainHandler;
  }


  /*
   * onPlayerStateChanged: This method is called when playback determines there should be a change
   * in the UI playbackState.
   */
  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    // The shared done flag is checked first. Once any component stores true under
    // "UVP.playbackDone_<id>", this callback stops reporting. Otherwise it updates the combined
    // state report, increments the state-change count in metadata (0 becomes 1 on the first call),
    // and forwards the raw ExoPlayer state.
    if (!playbackEndedFlag && ObjectStore.getInstance().get(Util.concatenate("UVP.playbackDone_", playerId)) != null)
      playbackEndedFlag = (boolean) ObjectStore.getInstance().get(Util.concatenate("UVP.playbackDone_", playerId));
    if (!playbackEndedFlag) {
      reportPlayerState();
      long playerCounter = 0;
      VideoData videoData = Util.getVideoData(playerId);
      if (videoData.getMetadata(VideoData.METADATA_PLAYBACK_STATE_CHANGES) != null)
        playerCounter = (long) videoData.getMetadata(VideoData.METADATA_PLAYBACK_STATE_CHANGES);
      videoData.setMetadata(VideoData.METADATA_PLAYBACK_STATE_CHANGES, playerCounter + 1);

      UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_STATE_CHANGE);
      event.setValue(playbackState);
      Util.sendEventNotification(event);
    }
  }

  @Override
  public void onPlayerError(ExoPlaybackException playbackException) {
    // Falling behind the live window is only a warning and leaves the building state as it is. Any
    // other playback error resets the building state to IDLE and is reported as an exception.
    if (playbackException.getCause() instanceof BehindLiveWindowException) {
      PlayListManager.getInstance().setWarning(playerId, "Playback Error", new PlaybackException("Playback Error", playbackException));
    } else {
      rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
      PlayListManager.getInstance().setException(playerId, "Playback Error", new PlaybackException("Playback Error", playbackException));
    }
  }

  @Override
  public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                 float pixelWidthHeightRatio) {

    // The VideoDimension constructor takes height before width. The same object is stored in
    // metadata and sent with the resize event.
    VideoDimension stats = new VideoDimension(height, width, unappliedRotationDegrees, pixelWidthHeightRatio);
    VideoData videoData = Util.getVideoData(playerId);
    videoData.setMetadata(VideoData.METADATA_DIMENSIONS, stats);

    UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_RESIZE, UVPEvent.EVENT_SUB_AUTO);
    event.setValue(stats);
    Util.sendEventNotification(event);
  }

  @Override
  public void onDroppedFrames(int count, long elapsedMs) {
  }

  /**
   * Nothing is recorded here; computeQoSMetrics reads dropped-frame totals from codecCounters
   * instead.
   */
  @Override
  public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {

    // The uncapped estimate is stored as the calculated bitrate. When the VideoData has a positive
    // maximum bitrate, the estimate is capped to it before comparison. For example, an estimate of
    // 8000000 with a maximum of 5000000 sends 5000000 once, and later samples above the cap send
    // nothing more.
    if (!playbackEndedFlag) {
      VideoData videoData = Util.getVideoData(playerId);
      videoData.setMetadata(VideoData.METADATA_CALCULATED_BITRATE, bitrateEstimate);
      if (videoData.getMaxBitrate() > 0)
        if (bitrateEstimate > videoData.getMaxBitrate())
          bitrateEstimate = videoData.getMaxBitrate();
      if (previousPlaybackBitrate != bitrateEstimate) {
        UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_BITRATE_SWITCH);
        event.setValue(bitrateEstimate);// bandwidth in bps.
        Util.sendEventNotification(event);
        videoData.setMetadata(VideoData.METADATA_PLAYBACK_BITRATE, bitrateEstimate);
        previousPlaybackBitrate = bitrateEstimate;
      }
    }

  }

  @Override
  public void onDrmKeysLoaded() {
    if (UVPAPI.getInstance().isDebugMode()) LogManager.getInstance().debug(TAG, "DRM Keys Loaded");
  }

  @Override
  public void onDrmSessionManagerError(Exception e) {
    // Each fatal callback in this group is passed to PlayListManager.setException with its own
    // label, wrapped in a PlaybackException.
    PlayListManager.getInstance().setException(playerId, "DRM Session Manager", new PlaybackException("DRM Session Manager", e));
  }

  @Override
  public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
    PlayListManager.getInstance().setException(playerId, "Decoder Initialization", new PlaybackException("Decoder Initialization", e));
  }

  @Override
  public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
    PlayListManager.getInstance().setException(playerId, "Audio Track Initialization", new PlaybackException("Audio Track Initialization", e));
  }

  @Override
  public void onAudioTrackWriteError(AudioTrack.WriteException e) {
    PlayListManager.getInstance().setException(playerId, "Audio Track Write", new PlaybackException("Audio Track Write", e));
  }

  @Override
  public void onCryptoError(MediaCodec.CryptoException e) {
    PlayListManager.getInstance().setException(playerId, "DRM Error", new PlaybackException("DRM Error", e));
  }

  @Override
  public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {
  }

  @Override
  public void onLoadError(int sourceId, IOException e) {
    PlayListManager.getInstance().setException(playerId, "Asset Load", new PlaybackException("Asset Load", e));
  }

  @Override
  public void onCues(List<Cue> cues) {
    // Cues from the text renderer are forwarded only while a caption track is selected and a
    // listener is set. The first forwarded batch marks captions as available.
    if (captionListener != null && getSelectedTrack(TYPE_CC) != TRACK_DISABLED) {
      captionsAvailable = true;
      writeCaptions(cues);
    }
  }

  private void writeCaptions(List<Cue> cues) {
    // Requires a non-null captionListener. Both callers check this before calling.
    captionListener.onCues(cues);
  }

  public boolean hasCaptionsAvailable() {
    return captionsAvailable;
  }

  /**
   * onMetadata is invoked whenever we see the ID3 tags
   */
  @Override
  public void onMetadata(List<Id3Frame> id3Frames) {
    // Each known ID3 frame type is tested with Util.generateID3Event against its own fields, and
    // any single match is enough. A match sends an EVENT_ID3 carrying the frame and its type tag.
    // Frames of any other type are tested only by id and send just the id.
    for (Id3Frame id3Frame : id3Frames) {
      if (id3Frame instanceof TxxxFrame) {
        TxxxFrame frame = (TxxxFrame) id3Frame;
        if (Util.generateID3Event(frame.id) || Util.generateID3Event(frame.description) || Util.generateID3Event(frame.value)) {
          UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_ID3);
          event.setValue(new ID3Metadata(ID3Metadata.TXXX, frame));
          Util.sendEventNotification(event);
          if (UVPAPI.getInstance().isDebugMode())
            LogManager.getInstance().info(TAG, String.format("ID3 TimedMetadata %s: description=%s, value=%s",
              "TXXX", frame.description, frame.value));
        }
      } else if (id3Frame instanceof PrivFrame) {
        PrivFrame frame = (PrivFrame) id3Frame;
        if (Util.generateID3Event(frame.id) || Util.generateID3Event(frame.owner)) {
          UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_ID3);
          event.setValue(new ID3Metadata(ID3Metadata.PRIV, frame));
          Util.sendEventNotification(event);
          if (UVPAPI.getInstance().isDebugMode())
            LogManager.getInstance().info(TAG, String.format("ID3 TimedMetadata %s: owner=%s",
              "PRIV", frame.owner));
        }
      } else if (id3Frame instanceof GeobFrame) {
        GeobFrame frame = (GeobFrame) id3Frame;
        if (Util.generateID3Event(frame.id) || Util.generateID3Event(frame.mimeType) ||
          Util.generateID3Event(frame.description) || Util.generateID3Event(frame.filename)) {
          UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_ID3);
          event.setValue(new ID3Metadata(ID3Metadata.GEOB, frame));
          Util.sendEventNotification(event);
          if (UVPAPI.getInstance().isDebugMode())
            LogManager.getInstance().info(TAG, String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s",
              "GEOB", frame.mimeType, frame.filename, frame.description));
        }
      } else if (id3Frame instanceof ApicFrame) {
        ApicFrame frame = (ApicFrame) id3Frame;
        if (Util.generateID3Event(frame.id) || Util.generateID3Event(frame.mimeType) || Util.generateID3Event(frame.description)) {
          UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_ID3);
          event.setValue(new ID3Metadata(ID3Metadata.APIC, frame));
          Util.sendEventNotification(event);
          if (UVPAPI.getInstance().isDebugMode())
            LogManager.getInstance().info(TAG, String.format("ID3 TimedMetadata %s: mimeType=%s, description=%s",
              "APIC", frame.mimeType, frame.description));
        }
      } else if (id3Frame instanceof TextInformationFrame) {
        TextInformationFrame frame = (TextInformationFrame) id3Frame;
        if (Util.generateID3Event(frame.id) || Util.generateID3Event(frame.description)) {
          UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_ID3);
          event.setValue(new ID3Metadata(ID3Metadata.TEXT, frame));
          Util.sendEventNotification(event);
          if (UVPAPI.getInstance().isDebugMode())
            LogManager.getInstance().info(TAG, String.format("ID3 TimedMetadata: description=%s", frame.description));
        }
      } else if (id3Frame instanceof BinaryFrame) {
        BinaryFrame frame = (BinaryFrame) id3Frame;
        if (Util.generateID3Event(frame.id)) {
          UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_ID3);
          event.setValue(new ID3Metadata(ID3Metadata.BINARY, frame));
          Util.sendEventNotification(event);
          if (UVPAPI.getInstance().isDebugMode())
            LogManager.getInstance().info(TAG, String.format("ID3 TimedMetadata: description=%s", frame.id));
        }
      } else {
        if (Util.generateID3Event(id3Frame.id)) {
          UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_ID3);
          event.setValue(new ID3Metadata(ID3Metadata.OTHER, id3Frame.id));
          Util.sendEventNotification(event);
          if (UVPAPI.getInstance().isDebugMode())
            LogManager.getInstance().info(TAG, String.format("ID3 TimedMetadata %s", id3Frame.id));
        }
      }
    }
  }

  @Override
  public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
    // An audio underrun is reported as a warning, not an exception, so playback handling
    // continues.
    PlayListManager.getInstance().setWarning(playerId, "Audio Track Underrun", new PlaybackException("Audio Track Underrun", new Exception("Audio Track Underrun")));
  }

  @Override
  public void onAvailableRangeChanged(int eventSourceId, TimeRange availableRange) {
  }

  @Override
  public void onPlayWhenReadyCommitted() {
    if (UVPAPI.getInstance().isDebugMode())
      LogManager.getInstance().debug(TAG, "Play when Ready Committed");
  }

  @Override
  public void onDrawnToSurface(Surface surface) {
    if (UVPAPI.getInstance().isDebugMode())
      LogManager.getInstance().debug(TAG, "Drawn to Surface");
  }

  @Override
  public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs) {
  }

  @Override
  public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
    // Bytes loaded are overwritten for each completed chunk rather than added up. When a format is
    // known, its bitrate and size are stored, the size in "WxH" form, for example "1280x720".
    VideoData videoData = Util.getVideoData(playerId);
    videoData.setMetadata(VideoData.METADATA_PLAYBACK_BYTES_LOADED, bytesLoaded);
    if (format != null) {
      videoData.setMetadata(VideoData.METADATA_PLAYBACK_BITRATE, (long) format.bitrate);
      videoData.setMetadata(VideoData.METADATA_PLAYBACK_DIMENSIONS, Util.concatenate(format.width, "x", format.height));
    }
  }

  @Override
  public void onLoadCanceled(int sourceId, long bytesLoaded) {
    if (UVPAPI.getInstance().isDebugMode())
      LogManager.getInstance().debug(TAG, "Load Cancelled");
  }

  @Override
  public void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs) {
    if (UVPAPI.getInstance().isDebugMode())
      LogManager.getInstance().debug(TAG, "Upstream Discarded");
  }

  @Override
  public void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs) {
  }


  /*
   * processEnd: handles the end of playback once; later calls are ignored.
   */

  private synchronized void processEnd() {

    // Synchronized together with the flag check, so when the polling loop and a STATE_ENDED report
    // arrive together, only the first call does the work.
    if (playbackEndedFlag) return;
    if (UVPAPI.getInstance().isDebugMode())
      LogManager.getInstance().debug(TAG, "Process End");
    playbackEndedFlag = true;

    // Clearing the thread-active flag makes the polling loop exit after its current iteration.
    Util.setThreadActive(playerId, CUSTOM_THREAD_NAME, false);

    VideoData videoData = Util.getVideoData(playerId);
    videoData.setPlaying(false);

    // For ad playback, every END tracking URL of the current ad is sent as an EVENT_TRACK.
    if (videoData != null && videoData.getAdFlag()) {
      if (videoData.getVideoAd() != null) {
        VideoAdTracking tracking = videoData.getVideoAd().getTracking();
        if (tracking != null) {
          for (String trackingUrl : tracking.getUrls(VideoAdTracking.END)) {
            UVPEvent tracker = new UVPEvent(playerId, UVPEvent.EVENT_TRACK);
            tracker.setValue(trackingUrl);
            Util.sendEventNotification(tracker);
          }
        }
      }
    }

    // The EVENT_LOAD end event is sent whatever the provider is.
    UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_LOAD, UVPEvent.EVENT_SUB_END);
    Util.sendEventNotification(event);

    int revenueProvider = (int) videoData.getMetadata(VideoData.METADATA_RESOURCE_PROVIDER);
    if (UVPAPI.getInstance().isDebugMode())
      LogManager.getInstance().debug(TAG, Util.concatenate("Process End RP: ", revenueProvider));

    // URL, PLATFORM, MDIALOG and SYNCBAK send content end and then done. IMA and VAST with type
    // "AD" send content end only when neither the ad flag nor ad-only is set, then always send ad
    // end, and send done only for ad-only. With type "CONTENT" they send content end and done. Any
    // other provider adds no events.
    switch (revenueProvider) {
      case ResourceConfiguration.URL_PROVIDER:
      case ResourceConfiguration.PLATFORM_PROVIDER:
      case ResourceConfiguration.MDIALOG_PROVIDER:
      case ResourceConfiguration.SYNCBAK_PROVIDER:
        event = new UVPEvent(playerId, UVPEvent.EVENT_CONTENT, UVPEvent.EVENT_SUB_END);
        Util.sendEventNotification(event);
        event = new UVPEvent(playerId, UVPEvent.EVENT_DONE);
        Util.sendEventNotification(event);
        break;
      case ResourceConfiguration.IMA_PROVIDER:
      case ResourceConfiguration.VAST_PROVIDER:
        if (Util.emptyIfNull((String) videoData.getMetadata(VideoData.METADATA_PLAYBACK_TYPE)).equals("AD")) {
          boolean adOnlyFlag = false;
          if (videoData.getMetadata(VideoData.METADATA_AD_ONLY) != null)
            adOnlyFlag = (Boolean) videoData.getMetadata(VideoData.METADATA_AD_ONLY);
          if (UVPAPI.getInstance().isDebugMode())
            LogManager.getInstance().debug(TAG, Util.concatenate("Ad Only Flag: ", adOnlyFlag));
          if (!videoData.getAdFlag() && !adOnlyFlag) {
            event = new UVPEvent(playerId, UVPEvent.EVENT_CONTENT, UVPEvent.EVENT_SUB_END);
            Util.sendEventNotification(event);
          }
          if (adOnlyFlag) {
            event = new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_END);
            Util.sendEventNotification(event);
            event = new UVPEvent(playerId, UVPEvent.EVENT_DONE);
            Util.sendEventNotification(event);
          } else {
            event = new UVPEvent(playerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_END);
            Util.sendEventNotification(event);
          }
        } else if (Util.emptyIfNull((String) videoData.getMetadata(VideoData.METADATA_PLAYBACK_TYPE)).equals("CONTENT")) {
          event = new UVPEvent(playerId, UVPEvent.EVENT_CONTENT, UVPEvent.EVENT_SUB_END);
          Util.sendEventNotification(event);
          event = new UVPEvent(playerId, UVPEvent.EVENT_DONE);
          Util.sendEventNotification(event);
        }
        break;
      // DAI differs from IMA and VAST only for type "AD": it sends no ad end, and it sends done
      // only when ad-only is not set.
      case ResourceConfiguration.DAI_PROVIDER:
        if (Util.emptyIfNull((String) videoData.getMetadata(VideoData.METADATA_PLAYBACK_TYPE)).equals("AD")) {
          boolean adOnlyFlag = false;
          if (videoData.getMetadata(VideoData.METADATA_AD_ONLY) != null)
            adOnlyFlag = (Boolean) videoData.getMetadata(VideoData.METADATA_AD_ONLY);
          if (UVPAPI.getInstance().isDebugMode())
            LogManager.getInstance().debug(TAG, Util.concatenate("Ad Only Flag: ", adOnlyFlag));
          if (!videoData.getAdFlag() && !adOnlyFlag) {
            event = new UVPEvent(playerId, UVPEvent.EVENT_CONTENT, UVPEvent.EVENT_SUB_END);
            Util.sendEventNotification(event);
          }
          if (!adOnlyFlag) {
            event = new UVPEvent(playerId, UVPEvent.EVENT_DONE);
            Util.sendEventNotification(event);
          }
        } else if (Util.emptyIfNull((String) videoData.getMetadata(VideoData.METADATA_PLAYBACK_TYPE)).equals("CONTENT")) {
          event = new UVPEvent(playerId, UVPEvent.EVENT_CONTENT, UVPEvent.EVENT_SUB_END);
          Util.sendEventNotification(event);
          event = new UVPEvent(playerId, UVPEvent.EVENT_DONE);
          Util.sendEventNotification(event);
        }
        break;
    }
    // The stored position is left at the total time. startCustomThreads reads this key to decide
    // whether to seek and send EVENT_RESUME.
    videoData.setMetadata(VideoData.METADATA_PLAYBACK_POSITION, videoData.getMetadata(VideoData.METADATA_TOTAL_TIME));
  }

  private void reportPlayerState() {
    // The shared done flag is checked first, as in onPlayerStateChanged.
    if (!playbackEndedFlag && ObjectStore.getInstance().get(Util.concatenate("UVP.playbackDone_", playerId)) != null)
      playbackEndedFlag = (boolean) ObjectStore.getInstance().get(Util.concatenate("UVP.playbackDone_", playerId));
    if (!playbackEndedFlag) {
      int playbackState = getPlaybackState();
      // Events are sent only on a state change. For example, BUFFERING then READY then BUFFERING
      // sends load start, load end, load start. IDLE, PREPARING and BUFFERING all send the same
      // load-start event, and ENDED runs processEnd instead.
      if (lastReportedPlaybackState != playbackState) {
        lastReportedPlaybackState = playbackState;
        switch (playbackState) {
          case ExoPlayer.STATE_IDLE:
            UVPEvent idleEvent = new UVPEvent(playerId, UVPEvent.EVENT_LOAD, UVPEvent.EVENT_SUB_START);
            Util.sendEventNotification(idleEvent);
            break;
          case ExoPlayer.STATE_PREPARING:
            UVPEvent preparingEvent = new UVPEvent(playerId, UVPEvent.EVENT_LOAD, UVPEvent.EVENT_SUB_START);
            Util.sendEventNotification(preparingEvent);
            break;
          case ExoPlayer.STATE_BUFFERING:
            UVPEvent bufferingEvent = new UVPEvent(playerId, UVPEvent.EVENT_LOAD, UVPEvent.EVENT_SUB_START);
            Util.sendEventNotification(bufferingEvent);
            break;
          case ExoPlayer.STATE_ENDED:
            processEnd();
            break;
          case ExoPlayer.STATE_READY:
            UVPEvent readyEvent = new UVPEvent(playerId, UVPEvent.EVENT_LOAD, UVPEvent.EVENT_SUB_END);
            Util.sendEventNotification(readyEvent);
            break;
        }
      }
    }
  }

  public synchronized void pushSurface() {
    // blockingSendMessage waits until ExoPlayer's playback thread has applied the surface. Nothing
    // is sent until a surface, a video renderer and a player all exist.
    if (videoRenderer != null && surface != null && player != null) {
      player.blockingSendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
    }
  }

  public void setVolume(float left, float right) {
    if (audioRenderer != null) {
      // The two channels are averaged into one renderer volume. For example, 0.2 and 0.6 become
      // 0.4. Unlike pushSurface, the message is sent without waiting.
      float volume = (left + right) / 2;
      if (player != null) {
        player.sendMessage(audioRenderer, MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, volume);
      }
    }
  }

  // Internal methods

  private RendererBuilder getRendererBuilder(String playerId) throws UVPAPIException {

    // The user agent is derived from the VideoData's Activity and saved in metadata for other
    // components. DASH and HLS resolve DRM the same way. TYPE_OTHER uses no DRM, and any other
    // content type throws UVPAPIException.
    VideoData videoData = Util.getVideoData(playerId);

    String userAgent = Util.getUserAgent(videoData.getActivity());
    videoData.setMetadata(VideoData.METADATA_USER_AGENT, userAgent);

    RendererBuilder rendererBuilder;
    switch (videoData.getContentType()) {
      case ContentType.TYPE_DASH:
        String keyParamsStr = null;
        MediaDrmCallback drmCallback = null;
        if (videoData.getDrm() != null) {
          switch (videoData.getDrm().getType()) {
            case VideoData.DRM.DRM_TYPE_WIDEVINE:
              // DRM key parameters come from ObjectStore under "UVP.drmParams_1_<id>" for Widevine
              // and "UVP.drmParams_2_<id>" for PlayReady. The string stays null when the key is
              // absent, and Util.populateMapFromString turns it into the key request map.
              if (ObjectStore.getInstance().get(Util.concatenate("UVP.drmParams_", 1, "_", playerId)) != null)
                keyParamsStr = (String) ObjectStore.getInstance().get(Util.concatenate("UVP.drmParams_", 1, "_", playerId));
              drmCallback = new WidevineMediaDrmCallback(playerId, videoData);
              break;
            case VideoData.DRM.DRM_TYPE_PLAYREADY:
              if (ObjectStore.getInstance().get(Util.concatenate("UVP.drmParams_", 2, "_", playerId)) != null)
                keyParamsStr = (String) ObjectStore.getInstance().get(Util.concatenate("UVP.drmParams_", 2, "_", playerId));
              drmCallback = new PlayreadyMediaDrmCallback(playerId, videoData);
              break;
          }
        }
        rendererBuilder = new DashRendererBuilder(
          playerId,
          videoData.getActivity(),
          userAgent,
          videoData.getContentUri(),
          drmCallback,
          Util.populateMapFromString(keyParamsStr),
          videoData);
        break;
      case ContentType.TYPE_HLS:
        keyParamsStr = null;
        drmCallback = null;
        if (videoData.getDrm() != null) {
          switch (videoData.getDrm().getType()) {
            case VideoData.DRM.DRM_TYPE_WIDEVINE:
              if (ObjectStore.getInstance().get(Util.concatenate("UVP.drmParams_", 1, "_", playerId)) != null)
                keyParamsStr = (String) ObjectStore.getInstance().get(Util.concatenate("UVP.drmParams_", 1, "_", playerId));
              drmCallback = new WidevineMediaDrmCallback(playerId, videoData);
              break;
            case VideoData.DRM.DRM_TYPE_PLAYREADY:
              if (ObjectStore.getInstance().get(Util.concatenate("UVP.drmParams_", 2, "_", playerId)) != null)
                keyParamsStr = (String) ObjectStore.getInstance().get(Util.concatenate("UVP.drmParams_", 2, "_", playerId));
              drmCallback = new PlayreadyMediaDrmCallback(playerId, videoData);
              break;
          }
        }
        rendererBuilder = new HlsRendererBuilder(
          playerId,
          videoData.getActivity(),
          userAgent,
          videoData.getContentUri(),
          drmCallback,
          Util.populateMapFromString(keyParamsStr),
          videoData);
        break;
      case ContentType.TYPE_OTHER:
        rendererBuilder = new ExtractorRendererBuilder(playerId, videoData.getActivity(), userAgent, videoData.getContentUri(), videoData);
        break;
      default:
        throw new UVPAPIException(Util.concatenate("Unsupported type: ", videoData.getContentType()));
    }
    return rendererBuilder;
  }

  public VideoData getVideoData() {
    return Util.getVideoData(playerId);
  }

  public VideoAd getAd() {
    VideoData videoData = Util.getVideoData(playerId);
    return videoData.getVideoAd();
  }

  public void setVideoAd(VideoAd videoAd) {
    VideoData videoData = Util.getVideoData(playerId);
    videoData.setVideoAd(videoAd);
  }

  private void setVolumeLevels(VideoData videoData) {

    // Applies the volume level and mute flag stored in the video metadata
    if (videoData.getMetadata(VideoData.METADATA_VOLUME_LEVEL) != null) {
      // The stored level is an int and is passed as the same value for both channels. A stored
      // mute is applied afterwards, so it overrides the level with 0. Both steps run on every loop
      // iteration.
      int level = (int) videoData.getMetadata(VideoData.METADATA_VOLUME_LEVEL);
      setVolume(level, level);
    }

    if (videoData.getMetadata(VideoData.METADATA_VOLUME_MUTE) != null) {
      boolean mute = (boolean) videoData.getMetadata(VideoData.METADATA_VOLUME_MUTE);
      if (mute) setVolume(0, 0);
    }

  }

  private void startCustomThreads() {

    synchronized (this) {

      VideoData videoData = Util.getVideoData(playerId);
      if (videoData != null) {
        // For content but not ads, a stored position causes a seek there through
        // Util.setPlayerPosition and an EVENT_RESUME. This happens before the loop runs, and the
        // loop then resets the position to -1.
        if (!videoData.getAdFlag()) {
          if (videoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION) != null) {
            long seekPosition = (long) videoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION);
            Util.setPlayerPosition(playerId, seekPosition);

            UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_RESUME);
            Util.sendEventNotification(event);
          }
        }
        Util.loadConfigurations(playerId, videoData);
        // A previous loop for this id is told to stop and is waited for, so two loops never update
        // the same VideoData. The start time stored under this key later tells stopCustomThreads
        // that there is a loop to stop.
        if (Util.isThreadActive(playerId, CUSTOM_THREAD_NAME)) {
          Util.setThreadActive(playerId, CUSTOM_THREAD_NAME, false);
          Util.waitForPlayerThread(playerId, false);
        }
        ObjectStore.getInstance().put(Util.concatenate("UVP.videoPlayer.CustomThread_", playerId), System.currentTimeMillis());
      }


      Runnable runnableCode = new Runnable() {


        @Override
        public void run() {

          // preLanguage remembers the subtitle language from the last fetch, so subtitles are
          // fetched again only after the selection changes. counter drives the synthetic live
          // position.
          String preLanguage = null;
          long counter = 0;
          UVPEvent progress = new UVPEvent(playerId, UVPEvent.EVENT_PROGRESS);

          VideoData videoData = Util.getVideoData(playerId);
          if (videoData != null) {
            // For content, the init time is recorded, the total time is reset to -1, the previous
            // ad is cleared, and the position is set to -1. Ads keep their existing values.
            if (!videoData.getAdFlag()) {
              videoData.setMetadata(VideoData.METADATA_INIT_TIME, System.currentTimeMillis());
              videoData.setMetadata(VideoData.METADATA_TOTAL_TIME, -1L);
            }
            preLanguage = videoData.getSubtitleSelected();
            if (!videoData.getAdFlag()) {
              setVideoAd(null);
              videoData.setMetadata(VideoData.METADATA_PLAYBACK_POSITION, -1L);
            }
          }

          if (videoData != null) {
            // Ad playback sends every IMPRESSION tracking URL and then every START URL once,
            // before the loop begins.
            if (videoData.getAdFlag()) {
              if (videoData.getVideoAd() != null) {
                VideoAdTracking tracking = videoData.getVideoAd().getTracking();
                if (tracking != null) {
                  for (String trackingUrl : tracking.getUrls(VideoAdTracking.IMPRESSION)) {
                    UVPEvent tracker = new UVPEvent(playerId, UVPEvent.EVENT_TRACK);
                    tracker.setValue(trackingUrl);
                    Util.sendEventNotification(tracker);
                  }
                  for (String trackingUrl : tracking.getUrls(VideoAdTracking.START)) {
                    UVPEvent tracker = new UVPEvent(playerId, UVPEvent.EVENT_TRACK);
                    tracker.setValue(trackingUrl);
                    Util.sendEventNotification(tracker);
                  }
                }
              }
            }
          }
          Util.clearTimeoutTags(playerId);
          // The active flag is set just before the loop, and the player-thread flag stays false
          // while the loop runs. It is set to true only after the loop exits.
          Util.setThreadActive(playerId, CUSTOM_THREAD_NAME, true);
          Util.setPlayerThreadFlag(playerId, false);
          while (Util.isThreadActive(playerId, CUSTOM_THREAD_NAME)) {
            try {
              long t0 = System.currentTimeMillis();
              String contentUri = null;
              videoData = Util.getVideoData(playerId);
              if (videoData != null) {
                videoData.setMetadata(VideoData.METADATA_PLAYBACK_STATE, getPlaybackState());
                if (player != null) {
                  videoData.setMetadata(VideoData.METADATA_BUFFERED_POSITION, player.getBufferedPosition());
                  videoData.setMetadata(VideoData.METADATA_BUFFERED_PERCENTAGE, player.getBufferedPercentage());
                } else {
                  videoData.setMetadata(VideoData.METADATA_BUFFERED_POSITION, 0L);
                  videoData.setMetadata(VideoData.METADATA_BUFFERED_PERCENTAGE, 0);
                }
                contentUri = videoData.getContentUri();
                if (UVPAPI.getInstance().isDebugMode())
                  LogManager.getInstance().debug(TAG, Util.concatenate("In VideoPlayer Custom Thread for '", contentUri,
                    "' -> ", videoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION), "/", videoData.getMetadata(VideoData.METADATA_TOTAL_TIME),
                    " State=", videoData.getMetadata(VideoData.METADATA_PLAYBACK_STATE), ", Buffer=",
                    videoData.getMetadata(VideoData.METADATA_BUFFERED_POSITION), "/",
                    videoData.getMetadata(VideoData.METADATA_BUFFERED_PERCENTAGE), "%"
                  ));
                // Util.isReload gets the 60 s preparing limit and the 20 s buffering limit, and
                // may rebuild playback through Util.reload with this player.
                if (Util.isReload(playerId, videoData, PREPARING_TIMEOUT, BUFFERING_TIMEOUT))
                  Util.reload(playerId, thisPlayer, videoData);
                // Calling getBandwidthMeter also updates previousBandwidth on each iteration.
                bandwidthMeter = getBandwidthMeter();
                Util.setVolumeLevel(videoData);
                setVolumeLevels(videoData);
                boolean connected = Util.hasNetworkConnection(videoData);
                videoData.setMetadata(VideoData.METADATA_NETWORK_STATE, connected);
                // While offline, a non-critical error event is sent on every iteration, which is
                // about every 500 ms.
                if (!connected) {
                  UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_ERROR);
                  UVPError message = new UVPError(UVPError.ERROR_CLASS_NON_CRITICAL, "No Network Connection", new NetworkErrorException("No Network Connection"));
                  event.setValue(message);
                  Util.sendEventNotification(event);
                }
                long duration = getDuration();
                // Live content always records 0. An unknown duration records -1. A positive
                // duration is stored only when the key is empty or still -1, so the first known
                // duration is kept. For example, ticks of unknown then 600000 store -1 and then
                // 600000.
                if (videoData.getLiveFlag()) {
                  videoData.setMetadata(VideoData.METADATA_TOTAL_TIME, 0L);
                } else if (0 == duration) {
                  videoData.setMetadata(VideoData.METADATA_TOTAL_TIME, -1L);
                } else if (duration > 0) {
                  if (null == videoData.getMetadata(VideoData.METADATA_TOTAL_TIME)) {
                    videoData.setMetadata(VideoData.METADATA_TOTAL_TIME, duration);
                  } else if ((long) videoData.getMetadata(VideoData.METADATA_TOTAL_TIME) == -1L) {
                    videoData.setMetadata(VideoData.METADATA_TOTAL_TIME, duration);
                  }
                }
                // Reads back the recorded value, so the end check compares against -1, 0 or the
                // kept duration rather than the raw player value.
                duration = (Long) videoData.getMetadata(VideoData.METADATA_TOTAL_TIME);
                // Closed caption update
                if (getFormat() != null) videoData.setMetadata(VideoData.METADATA_PLAYBACK_BITRATE, getFormat().bitrate);
                // Subtitle cues are looked up only while a listener exists, playWhenReady is true
                // and a language is selected. They are fetched again when the language differs
                // from preLanguage. The cues for the current position are sent to the listener and
                // as an EVENT_SUBTITLE.
                if (captionListener != null && isPlaying() && videoData.getSubtitleSelected() != null) {
                  boolean newResponse = false;
                  if (preLanguage == null) {
                    newResponse = true;
                  } else {
                    if (!preLanguage.equals(videoData.getSubtitleSelected())) newResponse = true;
                  }
                  if (newResponse) {
                    Util.getSubtitles(playerId, videoData);
                    preLanguage = videoData.getSubtitleSelected();
                  }
                  if (videoData.getSubtitle(preLanguage) != null) {
                    long runtime = getCurrentPosition();
                    List<Cue> cues = Util.getSubtitleCues(videoData, runtime);
                    if (cues != null) {
                      if (captionListener != null) writeCaptions(cues);
                      UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_SUBTITLE, UVPEvent.EVENT_SUB_DATA);
                      event.setValue(cues);
                      Util.sendEventNotification(event);
                    }
                  }
                }
                // Progress is only sent during playback
                if (isPlaying()) {
                  // Live position is counter times 500 ms. For example, after 10 progress events
                  // it is 5000. The counter advances only when a progress event is sent, so paused
                  // time is not counted.
                  if (videoData.getLiveFlag()) {
                    videoData.setMetadata(VideoData.METADATA_PLAYBACK_POSITION, counter * 1_000L / 2L);
                  } else {
                    videoData.setMetadata(VideoData.METADATA_PLAYBACK_POSITION, getCurrentPosition());
                  }
                  // The flag is checked again so that no progress event follows a processEnd or
                  // stop that happened during this iteration.
                  if (Util.isThreadActive(playerId, CUSTOM_THREAD_NAME)) {
                    progress.setValue(videoData);
                    Util.sendEventNotification(progress);
                    if (videoData.getLiveFlag()) counter++;
                  }
                }
                computeQoSMetrics();
                // Content ends when the position comes within 500 ms of the duration. For example,
                // with a duration of 600000, a position of 599600 triggers processEnd. A duration
                // of -1 never triggers it, and live content is never checked.
                if (!videoData.getLiveFlag()) {
                  if (videoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION) != null) {
                    if (duration != DURATION_UNKNOWN)
                      if (((long) videoData.getMetadata(VideoData.METADATA_PLAYBACK_POSITION)) >= duration - 500L)
                        if (duration != DURATION_UNKNOWN)
                          processEnd();
                  }
                }
              }
              // t0 is reused to hold the time left in the 500 ms period. When an iteration
              // overruns, the next one starts without any sleep.
              t0 = CUSTOM_THREAD_FREQUENCY - (System.currentTimeMillis() - t0);
              if (t0 > 0) Util.delay(t0);
            } catch (Exception e) {
              // Exceptions and Errors are reported to PlayListManager and logged, and the loop
              // then continues with its next iteration.
              PlayListManager.getInstance().setException(playerId, "Playback Main Thread", new PlaybackException("Playback Main Thread", e));
              if (UVPAPI.getInstance().isDebugMode())
                LogManager.getInstance().error(TAG, Util.concatenate("Custom Thread Exception: ", e.getMessage()));
            } catch (Error e) {
              PlayListManager.getInstance().setException(playerId, "Playback Main Thread", new PlaybackException("Playback Main Thread", new Exception(e.getMessage())));
              if (UVPAPI.getInstance().isDebugMode())
                LogManager.getInstance().error(TAG, Util.concatenate("Custom Thread Exception: ", e.getMessage()));
            }
          }
          // Set after the loop exits; the player-thread flag is true only while no loop is running
          // for this id.
          Util.setPlayerThreadFlag(playerId, true);

          if (UVPAPI.getInstance().isDebugMode())
            LogManager.getInstance().debug(TAG, Util.concatenate("Exited VideoPlayer Custom Thread for '",
              (videoData != null ? videoData.getContentUri() : null), "'"));
        }
      };

      // The loop runs on a PlayListManager thread at Thread.MAX_PRIORITY under CUSTOM_THREAD_NAME,
      // which is the same name the active-flag calls use.
      PlayListManager.getInstance().newCustomThread(playerId, runnableCode, Thread.MAX_PRIORITY, false, CUSTOM_THREAD_NAME);
    }

  }

  private void computeQoSMetrics() {

    long t = System.currentTimeMillis();
    // dt is the time in milliseconds since the previous call. It is 0 on the first call, and no
    // frame rate is computed then.
    long dt = (lastQosMetricTime == 0) ? 0 : t - lastQosMetricTime;
    lastQosMetricTime = t;

    Runtime runtime = Runtime.getRuntime();
    // Used memory is the JVM heap total minus its free part, not the whole process's memory.
    long usedMemory = (runtime.totalMemory() - runtime.freeMemory());
    VideoData videoData = Util.getVideoData(playerId);
    videoData.setMetadata(VideoData.METADATA_MEMORY_USAGE, usedMemory);

    if (codecCounters != null) {

      long oldRenders = 0;
      // Frames shown are the rendered count minus the skipped and dropped counts. The previous
      // total comes from metadata, 0 if absent.
      long newRenders = codecCounters.renderedOutputBufferCount -
        codecCounters.skippedOutputBufferCount -
        codecCounters.droppedOutputBufferCount;
      if (videoData.getMetadata(VideoData.METADATA_PLAYBACK_FRAMES_COUNT) != null)
        oldRenders = (long) videoData.getMetadata(VideoData.METADATA_PLAYBACK_FRAMES_COUNT);
      videoData.setMetadata(VideoData.METADATA_PLAYBACK_FRAMES_COUNT, newRenders);

      if (dt > 0) {
        // Frame rate is the change in shown frames per second. For example, going from 500 to 515
        // frames over 500 ms gives 30.0.
        double frameRate = (newRenders - oldRenders) * 1000.0 / dt;
        videoData.setMetadata(VideoData.METADATA_PLAYBACK_FRAMERATE, frameRate);
      }

      // Dropped frames are reported as a running total of dropped plus skipped buffers, not as a
      // per-interval rate.
      long frameSkips = codecCounters.droppedOutputBufferCount + codecCounters.skippedOutputBufferCount;
      videoData.setMetadata(VideoData.METADATA_PLAYBACK_DROPPED_FRAMES, frameSkips);

    }
  }

  private void stopCustomThreads() {
    synchronized (this) {
      String threadFlag = Util.concatenate("UVP.videoPlayer.CustomThread_", playerId);
      // Acts only when startCustomThreads has stored its start marker. The marker is removed and
      // the active flag cleared before waiting, so the loop can see that it must exit.
      if (ObjectStore.getInstance().get(threadFlag) != null) {
        ObjectStore.getInstance().remove(threadFlag);
        Util.setThreadActive(playerId, CUSTOM_THREAD_NAME, false);
        if (UVPAPI.getInstance().isDebugMode())
          LogManager.getInstance().debug(TAG, Util.concatenate("Stopping Custom Threads for Player: ", playerId));
        Util.waitForPlayerThread(playerId, false);
      }
    }
  }

  // ---------------------------------------------

  public boolean enable() {
    // The polling loop starts before renderers are built, so early iterations see the player in
    // IDLE or PREPARING with no renderers. Always returns true.
    startCustomThreads();
    prepare();
    return true;
  }

  public void disable() {
    // Stops only the polling loop. The ExoPlayer keeps its state until stop or release is called.
    stopCustomThreads();
  }

  public int getBufferPercentage() {
    return getBufferedPercentage();
  }

  /**
   * Exposes the underlying ExoPlayer directly; returns null after release.
   */
  public ExoPlayer getExoPlayer() {
    return player;
  }

}
