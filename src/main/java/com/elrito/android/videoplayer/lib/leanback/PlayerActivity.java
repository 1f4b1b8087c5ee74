package com.elrito.android.videoplayer.lib.leanback;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.galsavio.android.uvp.player.controls.dao.VideoPlayerControl;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.dao.VideoDimension;
import com.galsavio.android.uvp.player.event.dao.EventHandler;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.elrito.android.videoplayer.lib.VideoHandler;
import com.elrito.android.videoplayer.lib.leanback.databinding.LeanbackActivityPlayerBinding;

import java.util.UUID;

/**
 * Activity used to play videos within a UVP or given a UVP URI. This activity handles a
 * shutter view which is shown as the video is loading, in addition to managing the Overlay
 * Fragments for controls and interfacing between the player provided by the UVP and the
 * UVP controls
 * */
public class PlayerActivity extends Activity {

    /**
     * Unique ID for this activity to associate with a UVP
     * */
    public static String ID = UUID.randomUUID().toString();

    /**
     * An array of event types to subscribe to within the UVP
     * */
    private Integer[] subscribedEvents = {
            9,
            6,
            11,
            1,
            2,
            4,
            10
    };

    /**
     *  An event handler to handle events from the UVP
     * */
    private EventHandler eventHandler = new EventHandler() {
        @Override
        public void onEvent(UVPEvent uvpEvent) {
            try {
                switch (uvpEvent.getType()) {
                    case UVPEvent.EVENT_AD:
                        // Subtype 1 swaps the playback overlay for the ad overlay. Any other
                        // subtype only removes the ad overlay.
                        if (UVPEvent.EVENT_SUB_START == uvpEvent.getSubType()) {
                            hidePlaybackControlsOverlayFragment();
                            showAdControlsOverlayFragment();
                        } else {
                            hideAdControlsOverlayFragment();
                        }
                        break;
                    case UVPEvent.EVENT_CONTENT:
                        // Subtype 1 swaps the ad overlay for the playback overlay. Any other
                        // subtype only removes the playback overlay.
                        if (UVPEvent.EVENT_SUB_START == uvpEvent.getSubType()) {
                            hideAdControlsOverlayFragment();
                            showPlaybackControlsOverlayFragment();
                        } else {
                            hidePlaybackControlsOverlayFragment();
                        }
                        break;
                    case UVPEvent.EVENT_PROGRESS:
                        try {
                            VideoPlayerControl videoPlayerControl = UVPAPI.getInstance().getPlayerControls(ID);
                            int current = videoPlayerControl.getCurrentPosition();
                            int duration = videoPlayerControl.getDuration();

                            if (null != videoPlayer) {
                                VideoData videoData = videoPlayer.getVideoData();
                                // Progress is forwarded only while the current video data is
                                // flagged as an ad and the ad overlay exists.
                                if (videoData.getAdFlag() && null != adOverlayFragment) {
                                    adOverlayFragment.updateProgress(current, duration);
                                }
                            }
                        } catch (UVPAPIException e) {
                            VideoHandler.getInstance().getListener().onPlayerActivityEventHandlerException(e);
                        }
                        break;
                    case UVPEvent.EVENT_LOAD:
                        // Event callbacks may arrive off the main thread, so view visibility is
                        // only changed through runOnUiThread. The play call below is made
                        // directly.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Subtype 1 shows both the loading indicator and the shutter. Any
                                // other subtype hides both.
                                binding.videoPlayerLoadingIndicator.setVisibility(uvpEvent.getSubType() == UVPEvent.EVENT_SUB_START ? View.VISIBLE : View.GONE);
                                binding.videoPlayerShutter.setVisibility(uvpEvent.getSubType() == UVPEvent.EVENT_SUB_START ? View.VISIBLE : View.GONE);
                            }
                        });

                        // Subtype 2 restarts playback straight away without waiting for the
                        // visibility change above to run.
                        if (UVPEvent.EVENT_SUB_END == uvpEvent.getSubType()) {
                            UVPAPI.getInstance().play(ID, false);
                        }
                        break;
                    case UVPEvent.EVENT_ERROR:
                        UVPError uvpError = (UVPError) uvpEvent.getValue();
                        VideoHandler.getInstance().getListener().onPlayerActivityEventHandlerError(uvpError);
                        // Every error is reported to the listener. Only error class 100 also tears
                        // down the player and closes the activity.
                        if (UVPError.ERROR_CLASS_CRITICAL == uvpError.getErrorClass()) {
                            destroyPlayer();
                            finish();
                        }
                        break;
                    case UVPEvent.EVENT_DONE:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The shutter is shown before the player is destroyed, so the
                                // screen is covered while the activity finishes.
                                binding.videoPlayerShutter.setVisibility(View.VISIBLE);
                            }
                        });
                        destroyPlayer();
                        finish();
                        break;
                    case UVPEvent.EVENT_RESIZE:
                        if (UVPEvent.EVENT_SUB_AUTO == uvpEvent.getSubType()) {
                        }
                        break;
                }
            } catch (UVPAPIException e) {
                VideoHandler.getInstance().getListener().onPlayerActivityEventHandlerException(e);
            }

        }
    };

    /**
     * Manages the initialisation and assignment of the surface view to a UVP for this player
     * */
    SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                UVPAPI.getInstance().setVideoSurface(ID, holder.getSurface());
            } catch (UVPAPIException e) {
                VideoHandler.getInstance().getListener().onPlayerActivityException(e);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            try {
                UVPAPI.getInstance().clearVideoSurface(ID);
            } catch (UVPAPIException e) {
                VideoHandler.getInstance().getListener().onPlayerActivityException(e);
            }
        }
    };

    /**
     * Manages the activity lifecycle for this activity
     * */
    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            try {
                UVPAPI.getInstance().getPlayerControls(com.elrito.android.videoplayer.lib.PlayerActivity.ID).pause();
            } catch (UVPAPIException e) {
                VideoHandler.getInstance().getListener().onPlayerActivityException(e);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /** Video player used by this player activity */
    private VideoPlayer videoPlayer;

    /** View binding used to set the views for the activity */
    private LeanbackActivityPlayerBinding binding;

    /**  Overlay fragments used for controls */
    private PlaybackOverlayFragment playbackOverlayFragment;
    private AdOverlayFragment adOverlayFragment;

    /** MediaSession used to interface with controls */
    private android.media.session.MediaSession mediaSession;

    /** the callback for the Media Session */
    MediaSession.Callback mediaSessionCallback = new MediaSession.Callback() {
    };

    /**
     * Sets the initial state when this activity is created
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.leanback_activity_player);
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps toggle the playback controls only outside ads, so ad overlays cannot be
                // hidden this way.
                if (!UVPAPI.getInstance().isInAd(ID)) {
                    togglePlaybackControlsOverlayFragment();
                }
            }
        });
        binding.videoPlayerSurfaceView.getHolder().addCallback(surfaceHolderCallback);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ApplicationData applicationData = UVPAPI.getInstance().getApplicationData();
        if (applicationData != null) {
            // Screen resolution metadata
            applicationData.setMetadata(ApplicationData.SCREEN_SIZE, metrics.widthPixels + "x" + metrics.heightPixels);
        }
        // This registration is removed again in onDestroy, so it does not outlive this activity.
        getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        mediaSession = new MediaSession(this, "lib-videoplayer");
        mediaSession.setCallback(mediaSessionCallback);
        mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // The session starts inactive and is activated only when the playback controls are shown.
        mediaSession.setActive(false);
    }

    /**
     * Stores the new intent and destroys the previous player
     * */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The old player is torn down before the new intent is stored. onResume, which follows,
        // then builds a fresh player from the video data registered under ID.
        destroyPlayer();
        setIntent(intent);
    }

    /**
     * Initialises the player when the activity is resumed
     * */
    @Override
    protected void onResume() {
        super.onResume();
        // The orientation follows the sensor, so rotation can trigger onConfigurationChanged and a
        // resize.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        initPlayer();
    }

    /**
     * Handles when this activity is paused and when the activity
     * is currently visible in a multiwindow mode or on a TV
     * */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (UVPAPI.getInstance().getPlayerControls(ID).isPlaying()) {
                // While playing, the activity asks to stay visible behind other content. If that
                // request is refused, playback is paused instead.
                if (!requestVisibleBehind(true)) {
                    // Try to play behind launcher, but if it fails, stop playback.
                    UVPAPI.getInstance().getPlayerControls(ID).pause();
                }
            } else {
                // When not playing, any earlier visible-behind request is withdrawn.
                requestVisibleBehind(false);
            }
        } catch (UVPAPIException e) {
            VideoHandler.getInstance().getListener().onPlayerActivityException(e);
        }
    }

    /**
     * Handles when this activity is destoryed to perform tear down
     * */
    @Override
    protected void onDestroy() {
        if (this.mediaSession != null) {
            // The media session is released before the player is torn down.
            this.mediaSession.release();
        }
        getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        destroyPlayer();
        super.onDestroy();
    }

    /**
     * Handles when a back press is performed when the activity is visible
     * */
    @Override
    public void onBackPressed() {
        // Back closes the activity directly, and teardown then happens in onDestroy.
        finish();
    }

    /**
     * Clears the saved video dimension and resizes the player when the configuration changes
     * */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cached dimension is cleared first so that resizeVideo recalculates it from the new
        // display metrics instead of reusing the size stored for the previous configuration.
        UVPAPI.getInstance().writeValue("video_dimension", null);
        resizeVideo();
    }

    /**
     * Initialises the player with the video data registered for this activity
     * */
    private void initPlayer() {
        VideoData videoData = UVPAPI.getInstance().getVideoData(ID);
        if (null != videoData && null != videoData.getContentUri()) {
            try {
                // The player is built only once per activity instance. Later resumes just restart
                // playback, and destroyPlayer resets this to null so the next resume builds it
                // again.
                if (null == videoPlayer) {
                    videoData.setActivity(this);
                    binding.videoPlayerSurfaceView.getHolder().addCallback(surfaceHolderCallback);
                    // Subscribing happens before initialize, so events raised during
                    // initialisation already reach eventHandler.
                    UVPAPI.getInstance().subscribeToEvents(eventHandler, subscribedEvents);
                    UVPAPI.getInstance().initialize(ID, videoData);
                    videoPlayer = (VideoPlayer) UVPAPI.getInstance().getPlayer(ID);
                    // The surface is attached here as well as in surfaceCreated, because the
                    // holder may already exist when the activity resumes and surfaceCreated is not
                    // called again.
                    UVPAPI.getInstance().setVideoSurface(ID, binding.videoPlayerSurfaceView.getHolder().getSurface());
                    UVPAPI.getInstance().play(ID, false);
                } else {
                    UVPAPI.getInstance().play(ID, false);
                }
            } catch (UVPAPIException e) {
                VideoHandler.getInstance().getListener().onPlayerActivityException(e);
            }
        }

        resizeVideo();
    }

    /**
     * Destroys the player to perform tear down
     * */
    private void destroyPlayer() {
        // Releasing and nulling first keeps later calls such as resizeVideo and the ad progress
        // update from using a released player. This method is called from onNewIntent, onDestroy
        // and the event handler, so it must tolerate a player that is already null.
        if (null != videoPlayer) {
            videoPlayer.release();
            videoPlayer = null;
        }
        try {
            // Each teardown step runs inside one try block. If one call throws, the later steps,
            // including removing the surface callback, are skipped.
            UVPAPI.getInstance().unSubscribeFromEvents(eventHandler, subscribedEvents);
            UVPAPI.getInstance().clearVideoSurface(ID);
            UVPAPI.getInstance().clearResourcesFromPlaylist(ID);
            UVPAPI.getInstance().destroy(ID);
            binding.videoPlayerSurfaceView.getHolder().removeCallback(surfaceHolderCallback);
        } catch (UVPAPIException e) {
            VideoHandler.getInstance().getListener().onPlayerActivityException(e);
        }

    }

    /**
     * Resizes the video view either based on the video dimensions saved
     * in the UVP or resets the video to the screens default size in a
     * landscape format
     * */
    private void resizeVideo() {
        // Nothing is resized until initPlayer has created a player, so the early call in
        // initPlayer is a no-op when no video data is registered.
        if (null == videoPlayer) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        VideoDimension videoDimension = (VideoDimension) UVPAPI.getInstance().readValue("video_dimension");
        if (null == videoDimension) {
            // Resize to fill the screen width (16:9)
            int width = metrics.widthPixels;
            // Height follows from width at 16:9 with integer division, so a 1920 pixel wide screen
            // gives 1920 * 9 / 16 = 1080. A width that is not a multiple of 16 rounds down.
            int height = width * 9 / 16;
            videoDimension = new VideoDimension(height, width, 0, 1.0f);
            // The computed size is written back so that later resizes reuse it until a
            // configuration change clears it.
            UVPAPI.getInstance().writeValue("video_dimension", videoDimension);
        }

        try {
            UVPAPI.getInstance().getPlayerControls(ID).setFullScreen(true);
        } catch (UVPAPIException e) {
            VideoHandler.getInstance().getListener().onPlayerActivityException(e);
        }
        updateSurfaceView(videoDimension);
    }

    /**
     * Updates the surface view dimensions to the provided size
     * @param videoDimension The dimensions to update the video player too
     * */
    private void updateSurfaceView(VideoDimension videoDimension) {
        ViewGroup.LayoutParams params = binding.videoPlayerSurfaceView.getLayoutParams();
        params.height = videoDimension.getHeight();
        params.width = videoDimension.getWidth();
        binding.videoPlayerSurfaceView.setLayoutParams(params);
    }

    /**
     * Shows the ad controls over the video player
     * */
    private void showAdControlsOverlayFragment() {
        // The overlay is created only if it is missing. Replace removes whatever fragment
        // currently occupies the overlay container.
        if (null == adOverlayFragment) {
            adOverlayFragment = new AdOverlayFragment();
            getFragmentManager().beginTransaction().replace(binding.videoPlayerOverlay.getId(), adOverlayFragment).commit();
        }
        // The media session stays inactive during ads, so media buttons are handled only while the
        // playback overlay is shown.
        mediaSession.setActive(false);
    }

    /**
     * Hides the ad controls over the video player
     * */
    private void hideAdControlsOverlayFragment() {
        if (null != adOverlayFragment) {
            getFragmentManager().beginTransaction().remove(adOverlayFragment).commit();
            adOverlayFragment = null;
        }
        mediaSession.setActive(false);
    }

    /**
     * Shows the playback controls over the video player
     * */
    private void showPlaybackControlsOverlayFragment() {
        if (null == playbackOverlayFragment) {
            playbackOverlayFragment = new PlaybackOverlayFragment();
            getFragmentManager().beginTransaction().replace(binding.videoPlayerOverlay.getId(), playbackOverlayFragment).commit();
        }
        // This is the only place the media session becomes active.
        mediaSession.setActive(true);
    }

    /**
     * Hides the playback controls over the video player
     * */
    private void hidePlaybackControlsOverlayFragment() {
        if (null != playbackOverlayFragment) {
            getFragmentManager().beginTransaction().remove(playbackOverlayFragment).commit();
            playbackOverlayFragment = null;
        }
        mediaSession.setActive(false);
    }

    /**
     * Toggles the visibility of the playback controls
     * when using a tv remote
     * */
    private void togglePlaybackControlsOverlayFragment() {
        // Toggling only hides or shows an overlay that already exists. It never creates one.
        if (null != playbackOverlayFragment) {
            if (playbackOverlayFragment.isHidden()) {
                getFragmentManager().beginTransaction().show(playbackOverlayFragment).commit();
            } else {
                getFragmentManager().beginTransaction().hide(playbackOverlayFragment).commit();
            }
        }
    }
}
