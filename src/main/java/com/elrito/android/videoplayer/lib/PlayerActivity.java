/*
 * Hosts full-screen video playback driven by the UVPAPI singleton, with every call keyed by the
 * static ID. onResume calls initPlayer. On first use, initPlayer subscribes eventHandler,
 * initializes the player from the VideoData stored under ID and attaches the SurfaceView's
 * surface; on later resumes it only restarts play. destroyPlayer undoes all of this and is reached
 * from onNewIntent, onDestroy, the done event and critical errors. Player events drive the overlay
 * container: ad and playback control fragments swap in and out, progress goes to whichever is
 * present, and a critical error replaces them with an error fragment.
 */
package com.elrito.android.videoplayer.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.elrito.android.videoplayer.lib.databinding.ActivityPlayerBinding;

import java.util.UUID;

public class PlayerActivity extends AppCompatActivity {
    /**
     * Generated once when the class loads and shared by all instances, so every PlayerActivity in
     * the process addresses the same UVPAPI player; initPlayer only plays when VideoData with a
     * content URI is already stored under this key.
     */
    public static String ID = UUID.randomUUID().toString();

    private ActivityPlayerBinding binding;
    /**
     * Non-null only between a full initPlayer setup and destroyPlayer, so it doubles as the marker
     * of whether setup has run; resizeVideo and progress routing skip their work while it is null.
     */
    private VideoPlayer videoPlayer;

    // UVP event types this activity listens to
    private Integer[] subscribedEvents = new Integer[] {
            9,
            6,
            11,
            1,
            2,
            4,
            10,
    };

    /**
     * View changes in the load and done cases are posted with runOnUiThread, while fragment swaps
     * and progress updates run on whatever thread delivers the event; a UVPAPIException from any
     * case goes to the listener instead of escaping.
     */
    private EventHandler eventHandler = new EventHandler() {
        @Override
        public void onEvent(final UVPEvent uvpEvent)
        {
            try {
                switch (uvpEvent.getType()) {
                    case UVPEvent.EVENT_AD:
                        // An ad start removes the playback controls before placing the ad
                        // controls, since both go into the same overlay container; any other ad
                        // subtype only removes the ad controls.
                        if (UVPEvent.EVENT_SUB_START == uvpEvent.getSubType()) {
                            hidePlaybackControlsOverlayFragment();
                            showAdControlsOverlayFragment();
                        }
                        else {
                            hideAdControlsOverlayFragment();
                        }
                        break;
                    case UVPEvent.EVENT_PROGRESS:
                        try {
                            // Position and duration are read from the controls on each progress
                            // tick rather than taken from the event itself.
                            VideoPlayerControl videoPlayerControls = UVPAPI.getInstance().getPlayerControls(ID);
                            int currentPosition = videoPlayerControls.getCurrentPosition();
                            int duration = videoPlayerControls.getDuration();
                            if (videoPlayer != null) {
                                VideoData videoData = videoPlayer.getVideoData();
                                // The ad flag on the current VideoData picks which overlay gets
                                // the progress; if that overlay is not attached the tick is
                                // dropped.
                                if (videoData.getAdFlag()) {
                                    if (adOverlayFragment != null) {
                                        adOverlayFragment.updateProgress(currentPosition, duration);
                                    }
                                }
                                else {
                                    if (playbackOverlayFragment != null) {
                                        playbackOverlayFragment.updateProgress(currentPosition, duration);
                                    }
                                }
                            }
                        } catch (UVPAPIException e) {
                            VideoHandler.getInstance().getListener().onPlayerActivityEventHandlerException(e);
                        }
                        break;
                    case UVPEvent.EVENT_LOAD:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The loading indicator and the shutter both show on a load start
                                // and both hide on any other load subtype.
                                binding.videoPlayerLoadingIndicator.setVisibility(
                                        UVPEvent.EVENT_SUB_START == uvpEvent.getSubType()
                                                ? View.VISIBLE : View.GONE);
                                binding.videoPlayerShutter.setVisibility(
                                        UVPEvent.EVENT_SUB_START != uvpEvent.getSubType()
                                                ? View.GONE : View.VISIBLE);
                            }
                        });
                        // Playback starts once loading ends; this call runs outside the posted
                        // Runnable, so it can happen before the views update.
                        if (UVPEvent.EVENT_SUB_END == uvpEvent.getSubType()) {
                            UVPAPI.getInstance().play(ID, false);
                        }
                        break;
                    case UVPEvent.EVENT_DONE:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The shutter covers the surface while the player is torn down and
                                // the activity finishes.
                                binding.videoPlayerShutter.setVisibility(View.VISIBLE);
                            }
                        });
                        // Releasing here happens before finish; onDestroy later calls
                        // destroyPlayer again, which then only repeats the UVPAPI teardown because
                        // videoPlayer is already null.
                        destroyPlayer();
                        finish();
                        break;
                    case UVPEvent.EVENT_CONTENT:
                        // Mirror of the ad case: a content start swaps the ad controls for the
                        // playback controls, and any other content subtype removes the playback
                        // controls.
                        if (UVPEvent.EVENT_SUB_START == uvpEvent.getSubType()) {
                            hideAdControlsOverlayFragment();
                            showPlaybackControlsOverlayFragment();
                        }
                        else {
                            hidePlaybackControlsOverlayFragment();
                        }
                        break;
                    case UVPEvent.EVENT_ERROR:
                        // Every error reaches the listener; only critical ones tear down the
                        // player and show the error overlay, while others leave playback running.
                        UVPError uvpError = (UVPError)uvpEvent.getValue();
                        VideoHandler.getInstance().getListener().onPlayerActivityEventHandlerError(uvpError);
                        if (UVPError.ERROR_CLASS_CRITICAL == uvpError.getErrorClass()) {
                            destroyPlayer();
                            showErrorFragment();
                        }
                        break;
                    case UVPEvent.EVENT_RESIZE:
                        if (UVPEvent.EVENT_SUB_AUTO == uvpEvent.getSubType()) {

                        }
                        break;
                    default:
                        break;
                }
            } catch (UVPAPIException e) {
                VideoHandler.getInstance().getListener().onPlayerActivityEventHandlerException(e);
            }
        }
    };

    /**
     * A null field means that overlay is not attached; the show and hide helpers test it to avoid
     * a second transaction for the same fragment.
     */
    private AdOverlayFragment adOverlayFragment;
    private PlaybackOverlayFragment playbackOverlayFragment;

    /**
     * Keeps the player's output bound to the SurfaceView: each new surface is handed to the player
     * under ID, and it is cleared from the player when the surface goes away.
     */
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

    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

        @Override
        public void onActivityStarted(Activity activity) { }

        @Override
        public void onActivityResumed(Activity activity) { }

        // Registered on the whole application, so this runs when any of its activities pauses,
        // this one included, and pauses the player under ID each time.
        @Override
        public void onActivityPaused(Activity activity) {
            try {
                // When the user navigates away, we pause the video.
                UVPAPI.getInstance().getPlayerControls(ID).pause();
            } catch (UVPAPIException e) {
                VideoHandler.getInstance().getListener().onPlayerActivityException(e);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) { }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

        @Override
        public void onActivityDestroyed(Activity activity) { }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_player);

        // Taps on the root view toggle the playback controls between shown and hidden; while an ad
        // plays the tap is ignored.
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UVPAPI.getInstance().isInAd(ID)) {
                    // User has clicked the screen and is not in ad mode
                    togglePlaybackControlsOverlayFragment();
                }
            }
        });

        // destroyPlayer removes this callback and initPlayer adds it again, so it is attached for
        // each player setup.
        binding.videoPlayerSurfaceView.getHolder().addCallback(surfaceHolderCallback);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Screen size is sent as width x height in pixels, for example "1080x1920" on a portrait
        // 1080 by 1920 display; it is skipped when UVPAPI has no application data.
        ApplicationData applicationData = UVPAPI.getInstance().getApplicationData();
        if (applicationData != null) {
            applicationData.setMetadata(ApplicationData.SCREEN_SIZE, displaymetrics.widthPixels + "x" + displaymetrics.heightPixels);
        }

        // Register an activity lifecycle callback which will notify us when an activity pauses,
        // so that playback can be paused when the user navigates away.
        getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Tearing down here leaves videoPlayer null, so the onResume that follows a new intent
        // runs the full setup in initPlayer again.
        destroyPlayer();
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Orientation is handed back to the sensor on every resume.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        initPlayer();
    }

    @Override
    protected void onDestroy() {
        // The application outlives this activity and would keep calling the callback, so it is
        // unregistered before teardown.
        getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        destroyPlayer();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // when the user hits the back button, we destroy this activity and return to the previous one
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Clearing the cached dimension makes resizeVideo recompute from the new display width;
        // for example, turning a 1080x1920 screen to landscape gives a width of 1920 and a height
        // of 1920*9/16 = 1080.
        UVPAPI.getInstance().writeValue("video_dimension", null);
        resizeVideo();
    }

    private void initPlayer() {
        // Without VideoData that has a content URI, no player is created and the resizeVideo call
        // below does nothing, because videoPlayer stays null.
        VideoData videoData = UVPAPI.getInstance().getVideoData(ID);
        if (videoData != null && videoData.getContentUri() != null) {
            try {
                // First call since creation or the last destroyPlayer. The surface is also set
                // directly because a callback added after the surface already exists does not get
                // surfaceCreated for it.
                if (videoPlayer == null) {
                    videoData.setActivity(this);
                    UVPAPI.getInstance().subscribeToEvents(eventHandler, subscribedEvents);
                    UVPAPI.getInstance().initialize(ID, videoData);
                    videoPlayer = (VideoPlayer) UVPAPI.getInstance().getPlayer(ID);
                    binding.videoPlayerSurfaceView.getHolder().addCallback(surfaceHolderCallback);
                    UVPAPI.getInstance().setVideoSurface(ID, binding.videoPlayerSurfaceView.getHolder().getSurface());
                    UVPAPI.getInstance().play(ID, false);
                }
                else {
                    // Coming back to the activity with a live player only resumes playback.
                    UVPAPI.getInstance().play(ID, false);
                }
            } catch (UVPAPIException e) {
                VideoHandler.getInstance().getListener().onPlayerActivityException(e);
            }
        }
        resizeVideo();
    }

    private void destroyPlayer() {
        // The player is released and nulled first; the UVPAPI teardown below runs in any case, so
        // a call with no player still clears the subscription, surface, playlist resources and
        // player state for ID.
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }

        try {
            UVPAPI.getInstance().unSubscribeFromEvents(eventHandler, subscribedEvents);
            UVPAPI.getInstance().clearVideoSurface(ID);
            UVPAPI.getInstance().clearResourcesFromPlaylist(ID);
            UVPAPI.getInstance().destroy(ID);
            // After this the surface callback is gone until a later initPlayer in the same
            // activity registers it again.
            binding.videoPlayerSurfaceView.getHolder().removeCallback(surfaceHolderCallback);
        } catch (UVPAPIException e) {
            VideoHandler.getInstance().getListener().onPlayerActivityException(e);
        }
    }

    private void resizeVideo() {
        if (videoPlayer != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            // The dimension is cached in UVPAPI under "video_dimension" and reused until
            // onConfigurationChanged clears it.
            VideoDimension videoDimension = (VideoDimension)UVPAPI.getInstance().readValue("video_dimension");
            if (videoDimension == null) {
                int videoWidth = displaymetrics.widthPixels;
                // 16:9 height from the screen width with integer division; for example, a width of
                // 1080 gives 1080*9/16 = 607, with 607.5 truncated.
                int videoHeight = videoWidth * 9 / 16;
                videoDimension = new VideoDimension(videoHeight, videoWidth, 0, 1.0f);
                UVPAPI.getInstance().writeValue("video_dimension", videoDimension);
            }

            try {
                VideoPlayerControl videoPlayerControls = UVPAPI.getInstance().getPlayerControls(ID);
                // Full screen is requested on every resize, not only the first one.
                videoPlayerControls.setFullScreen(true);
            } catch (UVPAPIException e) {
                VideoHandler.getInstance().getListener().onPlayerActivityException(e);
            }

            updateSurfaceView(videoDimension);
        }
    }

    private void updateSurfaceView(VideoDimension videoDimension)
    {
        // The SurfaceView takes the cached width and height in pixels as its exact size.
        ViewGroup.LayoutParams layoutParams = binding.videoPlayerSurfaceView.getLayoutParams();
        layoutParams.height = videoDimension.getHeight();
        layoutParams.width = videoDimension.getWidth();
        binding.videoPlayerSurfaceView.setLayoutParams(layoutParams);
    }

    private void showAdControlsOverlayFragment() {
        // A repeat show does nothing while the field is set; replace drops whatever the overlay
        // container holds, such as the playback controls or the error fragment.
        if (adOverlayFragment == null) {
            adOverlayFragment = new AdOverlayFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(binding.videoPlayerOverlay.getId(), adOverlayFragment)
                    .commit();
        }
    }

    private void hideAdControlsOverlayFragment() {
        if (adOverlayFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(adOverlayFragment)
                    .commit();
            // Nulling the field lets the next show create a fresh fragment.
            adOverlayFragment = null;
        }
    }

    private void showPlaybackControlsOverlayFragment() {
        if (playbackOverlayFragment == null) {
            playbackOverlayFragment = new PlaybackOverlayFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(binding.videoPlayerOverlay.getId(), playbackOverlayFragment)
                    .commit();
        }
    }

    private void hidePlaybackControlsOverlayFragment() {
        if (playbackOverlayFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(playbackOverlayFragment)
                    .commit();
            playbackOverlayFragment = null;
        }
    }

    private void togglePlaybackControlsOverlayFragment() {
        // Toggling uses show and hide, which keep the fragment and its field, unlike
        // hidePlaybackControlsOverlayFragment, which removes it; with no playback overlay
        // attached, taps do nothing.
        if (playbackOverlayFragment != null) {
            if (playbackOverlayFragment.isHidden()) {
                getSupportFragmentManager().beginTransaction()
                        .show(playbackOverlayFragment)
                        .commit();
            }
            else {
                getSupportFragmentManager().beginTransaction()
                        .hide(playbackOverlayFragment)
                        .commit();
            }
        }
    }

    private void showErrorFragment() {
        // Each call puts a new error fragment into the overlay container, in place of whatever it
        // held.
        getSupportFragmentManager().beginTransaction()
                .replace(binding.videoPlayerOverlay.getId(), new PlaybackErrorFragment())
                .commit();
    }
}
