/*
 * Hosts one video player inside an activity and ties its lifetime to the activity lifecycle, in
 * either a flat SurfaceView mode or a VR360 mode chosen by initialize. All playback, surface and
 * event calls go through the UVPAPI singleton keyed by playerId, and the local videoPlayer or
 * vr360VideoPlayer field just caches the instance UVPAPI hands back. onResume leads to loadPlayer
 * and preparePlayer, which subscribe this activity to events, create the player and start or pause
 * it. onPause, onStop, onNewIntent and onDestroy lead to releasePlayer, which undoes those steps.
 * Events come back through onEvent, where end and destroy events stop playback and errors are
 * logged.
 */
package com.galsavio.android.uvp.player.app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.VR360VideoPlayer;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.VideoPlayerInterface;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.dao.VideoDimension;
import com.galsavio.android.uvp.player.event.dao.EventHandler;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.text.Cue;

import java.util.List;

/**
 * Base activity that hosts either a normal or a VR360 UVP player.
 */
public abstract class UVPActivity extends Activity implements SurfaceHolder.Callback, VideoPlayer.CaptionListener, AudioCapabilitiesReceiver.Listener, EventHandler, KeyEvent.Callback {

    /**
     * Used to log
     */
    private static final String TAG = UVPActivity.class.getName();

    /**
     * Instance of PlayerId
     */
    private String playerId;

    // Main player
    /**
     * Standard player type
     */
    public static final int PLAYER_TYPE_NORMAL = 1;

    /**
     * VR360 player type. Supports stereoscopic mode also
     */
    public static final int PLAYER_TYPE_VR360 = 2;

    /**
     * The Player type
     */
    private int playerType = 0;

    /**
     * The Surface View
     */
    private SurfaceView surfaceView;

    /**
     * Instance of VideoPlayer
     */
    private VideoPlayer videoPlayer = null;

    // VR360 Player
    /**
     * Instance of VR360VideoPlayer type
     */
    private VR360VideoPlayer vr360VideoPlayer = null;

    /**
     * The Max number of URI redirects that should be handled by the player
     */
    private static final int MAX_REDIRECTS = 4;

    /**
     * VR360 Frame
     */
    private int vr360VideoFrame = 0;

    /**
     * VR360 Stereoscopic Mode
     */
    private boolean vrStereoscopicFlag = false;

    /**
     * Create a new instance of UVPActivity
     */
    protected UVPActivity() {
        // if you create UVPActivity, make sure you initialize it
        // by calling initialize function
    }

    /**
     * Parameterized init after creating instance
     *
     * @param playerId
     *          The id of the player
     * @param playerType
     *          The player type (PLAYER_TYPE_NORMAL or PLAYER_TYPE_VR360)
     * @param playerUI
     *          A SurfaceView for the normal player, or an Integer frame id for the VR360 player
     */
    protected void initialize(String playerId, int playerType, Object playerUI) {
        // playerId and playerType must be set before any other method here runs, since every
        // UVPAPI call is keyed by playerId and every switch branches on playerType; with the
        // default type 0, no case in any switch matches and the methods do nothing.
        this.playerId = playerId;
        this.playerType = playerType;

        // A playerUI of the wrong runtime type is ignored without an error, so no surface or frame
        // is stored.
        switch( playerType ) {
            case PLAYER_TYPE_NORMAL:
                // Registering the callback lets surfaceCreated and surfaceDestroyed attach and
                // detach the Surface once a player exists.
                if (playerUI instanceof SurfaceView) {
                    surfaceView = (SurfaceView)playerUI;
                    surfaceView.getHolder().addCallback(this);
                }
                break;
            case PLAYER_TYPE_VR360:
                // VR360 mode loads at once, while normal mode waits for onResume. If onResume then
                // calls loadPlayer again, the player already exists, so that call only clears the
                // background flag.
                if (playerUI instanceof Integer) {
                    vr360VideoFrame =  (int)playerUI;

                    // Load and play video
                    loadPlayer();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both settings are keyed by playerId, so they take effect only for the id that initialize
        // set before this runs. The 2 passed with the URI is the stream type argument.
        super.onCreate(savedInstanceState);

        // Maximum Redirection
        UVPAPI.getInstance().setMaxRedirects(playerId, MAX_REDIRECTS);

        // Set DRM license acquisition URI for stream type 2
        UVPAPI.getInstance().setLicenseAcquireURI(playerId, 2, "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Debug logging is gated on the API's debug mode.
        if( UVPAPI.getInstance().isDebugMode() ) {
            LogManager.getInstance().debug(TAG, "onResume: " + playerId);
        }

        // After onPause has released the player, the field is null again here, so resuming builds
        // a fresh player rather than reusing the old one.
        loadPlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // releasePlayer sets the player field to null on its first run, so the repeated calls from
        // onPause, onStop and onDestroy after it find null and do nothing.
        releasePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause means no player survives the activity going to the background.
        releasePlayer();
    }

    @Override
    protected void onNewIntent(Intent intent ) {
        super.onNewIntent(intent);
        // The player is released when a new intent arrives and is only rebuilt by the next
        // onResume.
        releasePlayer();
    }

    public void nextVideo(boolean userInitiated) {
        try {
            // A user-initiated skip stops the current video with the flag true before the done
            // event is sent. Without it, only the event is sent.
            if( userInitiated ) {
                UVPAPI.getInstance().stop(playerId, true);
            }

            // Event type 10: next video
            UVPEvent e = new UVPEvent(playerId, UVPEvent.EVENT_DONE);
            // Both UVPAPIException and Error are caught below, so a failing notify is logged and
            // not thrown to the caller.
            UVPAPI.getInstance().notify(e);
        } catch (UVPAPIException | Error ex) {
            LogManager.getInstance().error(TAG, "UVPAPIException.nextVideo: " + ex.getMessage());
        }
    }

    public void adVideoClickthrough(View view, String clickThroughClass) {
        try {
            VideoAd currentAd = UVPAPI.getInstance().getCurrentAd(playerId);
            // Without a current ad, the click does nothing.
            if( currentAd != null ) {
                String clickUrl = currentAd.getClickThrough();
                UVPAPI.getInstance().openWebView(playerId, this, clickUrl, clickThroughClass);
                LogManager.getInstance().debug(TAG, "Ad Click: " + clickUrl);
            }
        } catch (UVPAPIException | Error ex) {
            LogManager.getInstance().error(TAG, "Exception: " + ex.getMessage());
        }
    }

    public void resizeVideo(boolean userInitiatedFlag, VideoDimension videoDimension) {

        // Event type 11 / sub type 11: video dimension changed
        UVPEvent event = new UVPEvent(playerId, UVPEvent.EVENT_RESIZE, UVPEvent.EVENT_SUB_USER);
        // The VideoDimension is carried as the event's value for whoever receives the resize
        // event.
        event.setValue(videoDimension);

        try {
            UVPAPI.getInstance().notify(event);
        } catch (UVPAPIException e) {
            // A failed resize is not logged here but handed to PlayListManager, wrapped in a
            // PlaybackException.
            PlayListManager.getInstance().setException(playerId, "Video Resize", new PlaybackException("Video Resize", e));
        } catch (Error error){
            // An Error is turned into a plain Exception with the same message so that it fits the
            // PlaybackException cause.
            PlayListManager.getInstance().setException(playerId, "Video Resize", new PlaybackException("Video Resize", new Exception(error.getMessage())));
        }
    }
    /**
     * Loads Player Instance
     */
    private void loadPlayer() {

        // Get Current Video Data
        VideoData videoData = UVPAPI.getInstance().getVideoData(playerId);

        // Nothing is created until the video data has a content URI, so calling this before the
        // play list is set up does nothing.
        if( videoData != null && videoData.getContentUri() != null ){

            try {
                switch( playerType ) {
                    case PLAYER_TYPE_NORMAL:
                        // The null check makes this safe to call more than once: only the first
                        // call builds a player, and later calls just mark it as foregrounded.
                        if( videoPlayer == null ) {
                            preparePlayer(true);
                        } else {
                            // Player already exists, returning from background
                            UVPAPI.getInstance().setBackground(playerId, false);
                        }
                        break;
                    case PLAYER_TYPE_VR360:
                        if( vr360VideoPlayer == null ) {
                            preparePlayer(true);
                        } else {
                            // Player already exists, returning from background
                            UVPAPI.getInstance().setBackground(playerId, false);
                        }
                        break;
                }

            } catch (UVPAPIException e) {
                LogManager.getInstance().error(TAG, "Exception.loadPlayer: " + e.getMessage());
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }


    // SurfaceHolder.Callback Implementation
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Only the normal player uses a SurfaceView; in VR360 mode videoPlayer stays null, so
            // this does nothing.
            if( videoPlayer != null )
                UVPAPI.getInstance().setVideoSurface(playerId, (holder.getSurface()));
        } catch (UVPAPIException | Error ex) {
            LogManager.getInstance().error(TAG, "Exception.surfaceCreated: " + ex.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if( UVPAPI.getInstance().isDebugMode() )
            LogManager.getInstance().debug(TAG, "Surface Changed");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        try {
            // The Surface is detached when the view goes away, so the player is not left rendering
            // to a destroyed surface.
            if( videoPlayer != null )
                UVPAPI.getInstance().clearVideoSurface(playerId);
        } catch (UVPAPIException | Error ex) {
            LogManager.getInstance().error(TAG, "Exception.surfaceDestroyed: " + ex.getMessage());
        }
    }

    /**
     * Returns Player instance
     */
    protected VideoPlayerInterface getPlayer() {
        // Returns null before preparePlayer has run, after releasePlayer, or when playerType is
        // neither constant.
        VideoPlayerInterface playerInterface = null;

        switch( playerType ) {
            case PLAYER_TYPE_NORMAL:
                playerInterface = videoPlayer;
                break;
            case PLAYER_TYPE_VR360:
                playerInterface = vr360VideoPlayer;
                break;
        }

        return playerInterface;
    }

    /**
     * Returns Stereoscopic Flag
     */
    protected boolean isStereoscopic() {
        // Always false in normal mode. In VR360 mode it reflects the metadata flag that
        // preparePlayer read, and nothing shown here sets it back to false.
        boolean isStereoscopic = false;

        switch( playerType ) {
            case PLAYER_TYPE_VR360:
                isStereoscopic = vrStereoscopicFlag;
                break;
        }

        return isStereoscopic;
    }

    /**
     * Pause Video
     */
    public void pauseVideo() {
        try {

            // The two modes act differently: normal mode always pauses, while VR360 toggles
            // between pause and play based on isPlaying.
            switch (playerType) {
                case PLAYER_TYPE_NORMAL:
                    UVPAPI.getInstance().pause(playerId, true);
                    break;
                case PLAYER_TYPE_VR360:
                    // If the VR360 player has not been created yet, the call is ignored.
                    if (vr360VideoPlayer != null) {
                        if (vr360VideoPlayer.isPlaying()) {
                            vr360VideoPlayer.pause(true);
                        } else {
                            vr360VideoPlayer.play(true);
                        }
                    }
                    break;
            }
        }catch( UVPAPIException | Error ex ){
            LogManager.getInstance().error(TAG, "Exception.pauseVideo: " + ex.getMessage());
        }
    }

    // AudioCapabilitiesReceiver.Listener methods

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        // Only the normal player is rebuilt when audio capabilities change; in VR360 mode nothing
        // happens.
        try {
            if (videoPlayer != null) {
                // Both states are read before releasePlayer because it destroys the player. For
                // example, a video that was playing in the background is rebuilt with
                // preparePlayer(true) and then put back into the background with
                // setBackground(true).
                boolean backgrounded = UVPAPI.getInstance().isBackgrounded(playerId);
                boolean playWhenReady = UVPAPI.getInstance().isPlaying(playerId);
                // Releasing first sets videoPlayer to null, which preparePlayer needs in order to
                // build a new player instead of skipping.
                releasePlayer();
                preparePlayer(playWhenReady);
                UVPAPI.getInstance().setBackground(playerId, backgrounded);
            }
        }catch( UVPAPIException | Error ex ){
            LogManager.getInstance().error(TAG, "Exception.onAudioCapabilitiesChanged: " + ex.getMessage());
        }
    }

    // VideoPlayer.CaptionListener interface
    @Override
    public void onCues(List<Cue> cues) {
        // Captions are not rendered here
    }


    /**
     * Prepare The Player For Playing
     */
    protected void preparePlayer(boolean playWhenReady) {
        // Each mode sets things up in a different order. Normal mode builds the player only when
        // none exists, while VR360 mode has no such check, so loadPlayer's null check is what
        // keeps it from running twice.
        switch (playerType) {
            case PLAYER_TYPE_NORMAL:
                if( videoPlayer == null ) {

                    try {

                        // Get Current Video Data
                        VideoData videoData = UVPAPI.getInstance().getVideoData(playerId);
                        // The video data is linked to this activity before initialize, so the
                        // player is built with the activity attached.
                        videoData.setActivity(this);

                        // Wire event handler
                        UVPAPI.getInstance().subscribeToEvents(this);

                        // Initialize player
                        LogManager.getInstance().debug(TAG, "Initialize: " + videoData.getContentUri());
                        // Events are subscribed to before initialize, so events raised while the
                        // player starts up reach onEvent.
                        UVPAPI.getInstance().initialize(playerId, null);

                        // Register Closed Caption Listener
                        UVPAPI.getInstance().setCaptionListener(playerId, this);

                        // Get Player Instance
                        this.videoPlayer = (VideoPlayer)UVPAPI.getInstance().getPlayer(playerId);

                        // Set Surface
                        UVPAPI.getInstance().setVideoSurface(playerId, (surfaceView.getHolder().getSurface()));
                        // The surface is set straight from the holder because a surfaceCreated
                        // callback may already have fired before the player existed. The callback
                        // is registered again here after releasePlayer removed it.
                        surfaceView.getHolder().addCallback(this);

                        // With playWhenReady false, the new player is explicitly paused, which
                        // onAudioCapabilitiesChanged relies on to bring back a paused state.
                        if( playWhenReady ) {
                            UVPAPI.getInstance().play(playerId, false);
                        } else {
                            UVPAPI.getInstance().pause(playerId, false);
                        }

                    }catch( UVPAPIException e ){
                        LogManager.getInstance().error(TAG, "Exception.preparePlayer: " + e.getMessage() );
                        PlayListManager.getInstance().setException( playerId, e.getMessage(), e, true);
                    } catch (Error e) {
                        LogManager.getInstance().error(TAG, "Exception.preparePlayer: " + e.getMessage() );
                        PlayListManager.getInstance().setException( playerId, e.getMessage(), new Exception(e.getMessage()), true);
                    }
                }
                break;
            case PLAYER_TYPE_VR360:
                // Get Current video Data
                VideoData videoData = UVPAPI.getInstance().getVideoData(playerId );
                // Both null and false leave the stereoscopic flag as it was. The null check comes
                // first because unboxing a null metadata value would throw.
                videoData.setActivity(this);

                // Metadata key 702: stereoscopic mode
                if( videoData.getMetadata(VideoData.METADATA_VR360_STEREOSCOPIC) != null
                  && (boolean)videoData.getMetadata(VideoData.METADATA_VR360_STEREOSCOPIC) ) {
                    vrStereoscopicFlag = true;
                }


                // The VR360 player is set up in the same order as the normal one: subscribe,
                // initialize, then the caption listener. The difference is that initialize also
                // gets the frame id stored by initialize().
                try {

                    // Wire in eventhandler
                    UVPAPI.getInstance().subscribeToEvents(this);

                    // Initialize VR360 Video
                    UVPAPI.getInstance().initialize(playerId, null, vr360VideoFrame);

                    // Register Closed Caption Listener
                    UVPAPI.getInstance().setCaptionListener(playerId, this);

                    // When playWhenReady is false, nothing is called here; onEvent can still start
                    // playback later on the load event.
                    if( playWhenReady ) {
                        UVPAPI.getInstance().play(playerId, true );
                    }

                    // Get VR360 video player instance
                    this.vr360VideoPlayer = (VR360VideoPlayer)UVPAPI.getInstance().getPlayer(playerId);

                }catch( UVPAPIException e ){
                    // Unlike in normal mode, a failure to set up VR360 closes the activity before
                    // the error is logged and reported.
                    finish();
                    LogManager.getInstance().error(TAG, "Exception.preparePlayer: " + e.getMessage() );
                    PlayListManager.getInstance().setException( playerId, e.getMessage(), e, true);
                } catch (Error e) {
                    finish();
                    LogManager.getInstance().error(TAG, "Exception.preparePlayer: " + e.getMessage() );
                    PlayListManager.getInstance().setException( playerId, e.getMessage(), new Exception(e.getMessage()), true);
                }

                break;
        }
    }

    /**
     * Release the Player
     */
    protected void releasePlayer() {
        // Each branch does nothing when its player is already null, so releasing twice or before
        // preparing is harmless.
        switch( playerType ) {
            case PLAYER_TYPE_NORMAL:
                try {

                    if (videoPlayer != null) {
                        this.videoPlayer.release();
                        // The field is cleared right after release, before the calls that can
                        // throw, so a later failure still leaves the activity ready for a fresh
                        // preparePlayer.
                        this.videoPlayer = null;

                        // Unwire event handler
                        UVPAPI.getInstance().unSubscribeFromEvents(this);

                        // Clear any surface/callback we set on this
                        UVPAPI.getInstance().clearVideoSurface(playerId);
                        UVPAPI.getInstance().destroy(playerId);
                        // After this, surfaceCreated no longer fires for this holder.
                        // preparePlayer sets the surface directly from the holder and registers the
                        // callback again.
                        surfaceView.getHolder().removeCallback(this);
                    }

                } catch (UVPAPIException | Error e) {
                    LogManager.getInstance().error(TAG, "Exception.releasePlayer: " + e.getMessage() );
                }
                break;
            case PLAYER_TYPE_VR360:

                try {

                    // VR360 has no SurfaceView callback or surface to clear, so it only releases,
                    // unsubscribes and destroys.
                    if (vr360VideoPlayer != null) {
                        vr360VideoPlayer.release();
                        vr360VideoPlayer = null;

                        // Unwire event handler
                        UVPAPI.getInstance().unSubscribeFromEvents(this);

                        UVPAPI.getInstance().destroy(playerId);
                    }

                } catch(UVPAPIException | Error e) {
                    LogManager.getInstance().error(TAG,"Exception.releasePlayer: " + e.getMessage());
                }
                break;
        }
    }

    // EventHandler
    @Override
    public void onEvent(UVPEvent uvpEvent ) {
        // Errors are handled the same way in both modes. VR360 also handles the load event to
        // start playback.
        switch (playerType) {
            case PLAYER_TYPE_NORMAL:
                try {
                    switch (uvpEvent.getType()) {
                        // Event type 9: error
                        case UVPEvent.EVENT_ERROR:
                            UVPError uvpError = (UVPError) uvpEvent.getValue();

                            // Critical and non-critical errors differ only in the log label.
                            // Neither stops or releases the player here, and an error without an
                            // exception is not logged at all.
                            if (uvpError != null) {
                                // Error class 100 is critical
                                if (uvpError.getErrorClass() == UVPError.ERROR_CLASS_CRITICAL) {

                                    if (uvpError.getException() != null) {
                                        LogManager.getInstance().error(TAG, "EVENT_ERROR(Critical): " + uvpError.getException().getMessage());
                                    }

                                } else {
                                    if (uvpError.getException() != null) {
                                        LogManager.getInstance().error(TAG, "EVENT_ERROR(Non-Critical): " + uvpError.getException().getMessage());
                                    }
                                }
                            }

                            break;
                        // End and destroy events both lead to the same stop, with the
                        // user-initiated flag false.
                        case UVPEvent.EVENT_DONE:
                        case UVPEvent.EVENT_DESTROY:

                            // When Video Finishes or
                            // when user selects for next video
                            // stop current video
                            UVPAPI.getInstance().stop(playerId, false);
                            break;
                    }
                }catch( UVPAPIException | Error ex ){
                    LogManager.getInstance().warn(TAG, "Exception.onEvent: " + ex.getMessage() );
                }
                break;
            case PLAYER_TYPE_VR360:
                try {
                    switch( uvpEvent.getType() ) {
                        // Event type 6: VR video event, sub type 2: surface ready
                        case UVPEvent.EVENT_LOAD:
                            // Only the sub type checked here starts playback; other load sub types
                            // are ignored.
                            if( uvpEvent.getSubType() == UVPEvent.EVENT_SUB_END ) {
                                UVPAPI.getInstance().play(playerId, false);
                            }
                            break;
                        // Event type 9: error
                        case UVPEvent.EVENT_ERROR:
                            UVPError uvpError = (UVPError)uvpEvent.getValue();

                            // The error value is cast to UVPError, and a null value skips logging
                            // entirely.
                            if( uvpError != null ) {
                                // Error class 100 is critical
                                if (uvpError.getErrorClass() == UVPError.ERROR_CLASS_CRITICAL) {

                                    if( uvpError.getException() != null ) {
                                        LogManager.getInstance().error(TAG, "EVENT_ERROR(Critical): " + uvpError.getException().getMessage());
                                    }

                                } else {
                                    if( uvpError.getException() != null)
                                        LogManager.getInstance().error(TAG, "EVENT_ERROR(Non-Critical): " + uvpError.getException().getMessage());
                                }
                            }

                            break;

                        // As in normal mode, finishing or destroying the video stops it, but the
                        // player is not released; that happens in releasePlayer.
                        case UVPEvent.EVENT_DONE:
                        case UVPEvent.EVENT_DESTROY:

                            // When Video Finishes or
                            // when user selects for next video
                            // stop current video
                            UVPAPI.getInstance().stop(playerId, false);
                            break;
                    }
                }catch( UVPAPIException | Error ex ){
                    LogManager.getInstance().warn(TAG, "Exception.onEvent: " + ex.getMessage() );
                }
                break;

        }
    }

}
