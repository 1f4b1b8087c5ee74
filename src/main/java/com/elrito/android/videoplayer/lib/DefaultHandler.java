/*
 * Connects the app to the UVP player under one fixed player id. init stores the listener and sets
 * debug mode and the content load timeout. play shows a cancelable loading dialog, loads and
 * patches the player configuration, subscribes to init and error events, replaces the playlist
 * with a resource built from the video and starts it, and optionally sets up trackers. The dialog
 * closes when the player reports init or an error, when play fails, or on cancel, which tears the
 * player down. UVP exceptions reach the listener's callbacks instead of being thrown.
 */
package com.elrito.android.videoplayer.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galsavio.android.uvp.player.config.dao.Module;
import com.galsavio.android.uvp.player.config.dao.Value;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.dao.EventHandler;
import com.galsavio.android.uvp.player.track.dao.Tracker;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.lang.ref.WeakReference;
import java.util.List;

public class DefaultHandler implements Handler {

    private WeakReference<Activity> activityWeakReference;
    private ProgressDialog loadingIndicator;
    private Listener listener;

    @Override
    public String getPlayerId() {
        return PlayerActivity.ID;
    }

    @Override
    public String getPlayerClassName() {
        return PlayerActivity.class.getName();
    }

    /**
     * Must run before play, since play and its helpers call the stored listener. The timeout is
     * set for this handler's player id only.
     */
    @Override public void init(@NonNull Boolean isDebugModeEnabled, @NonNull Listener listener, @NonNull Integer contentLoadTimeout) {
        UVPAPI.getInstance().setDebugMode(isDebugModeEnabled);
        this.listener = listener;
        UVPAPI.getInstance().setContentLoadTimeout(getPlayerId(), contentLoadTimeout);
    }

    @Override
    public void play(@NonNull Activity activity, @NonNull Video video) {
        // The activity is held weakly, so each later use checks it for null. If it is already
        // gone, only the configuration step runs and nothing is queued.
        activityWeakReference = new WeakReference<>(activity);
        showLoadingIndicator();

        initUVP();

        if (activityWeakReference.get() != null) {
            try {
                UVPAPI.getInstance().subscribeToEvents(uvpEventHandler, UVPEvent.EVENT_ERROR, UVPEvent.EVENT_INIT);
                ResourceConfiguration configuration = getDefaultResourceConfiguration(video);

                // Remove all previous resources before adding the new one.
                UVPAPI.getInstance().clearResourcesFromPlaylist(getPlayerId());
                UVPAPI.getInstance().addResourcesToPlaylist(getPlayerId(), configuration);
                if (UVPAPI.getInstance().getPendingPlaylistCount(getPlayerId()) > 0) {
                    UVPAPI.getInstance().playResources(getPlayerId());
                }

                // The tracker class is asked for again here. Its package name is passed with the
                // video's tracking parameters to initialise trackers.
                Class<? extends Tracker> trackerClass = listener.onInitGetTrackerClass();
                if (trackerClass != null) {
                    UVPAPI.getInstance().initializeTrackers(getPlayerId(), activity, trackerClass.getPackage().getName(), video.getTrackingParams());
                }
            } catch (UVPAPIException e) {
                // On failure the dialog is closed and the handler unsubscribed before the listener
                // is told, so no later event handled here dismisses or reports again.
                dismissLoadingIndicator();
                try {
                    UVPAPI.getInstance().unSubscribeFromEvents(uvpEventHandler, 9, 7);
                } catch (UVPAPIException ignored) {
                    // The original failure is reported to the listener below.
                }
                listener.onPlayVideoException(e);
            }
        }
    }

    /**
     * Failures here are reported to the listener but do not stop play, which goes on to subscribe
     * and queue the video.
     */
    private void initUVP() {
        try {
            // The configuration location comes from the player.config.url system property, falling
            // back to a built-in default.
            UVPAPI.getInstance().loadConfiguration(getPlayerId(), System.getProperty("player.config.url", "http://videoconfig.example/config/android/uvpc.xml"));
            // Only the first HttpVideoSettings module is patched. The platform link template and
            // this handler's player activity class are written into it, and the module is stored
            // back with updateConfiguration.
            List<Module> playerModules = UVPAPI.getInstance().getConfiguration(getPlayerId(), "HttpVideoSettings", null);
            if (playerModules != null) {
                Module module = playerModules.get(0);
                if (module != null) {
                    // The template comes from the platform.link.template property or a default and
                    // is passed on unchanged, with its ${PID} placeholder intact.
                    module.setParameter("platformUri", Value.VALUE_STRING, System.getProperty("platform.link.template", "http://link.theplatform.com/s/YOUR_ACCOUNT_ID/${PID}?format=SMIL"));
                    module.setParameter("playerActivityClass", Value.VALUE_STRING, getPlayerClassName());
                    UVPAPI.getInstance().updateConfiguration(getPlayerId(), module);
                }
            }

            Class<? extends Tracker> trackerClass = listener.onInitGetTrackerClass();
            if (trackerClass != null) {
                // When a tracker class is given, an enabled module built from the class's simple
                // name and "tracking" is added to the player configuration.
                Module trackerModule = new Module(trackerClass.getSimpleName(), "tracking");
                trackerModule.setEnabledFlag(true);
                UVPAPI.getInstance().addConfiguration(getPlayerId(), trackerModule);
            }

            ApplicationData applicationData = UVPAPI.getInstance().getApplicationData();
            if (applicationData != null) {
                listener.onInitApplicationData(applicationData);
            }
        } catch (UVPAPIException e) {
            listener.onInitUVPException(e);
        }
    }

    /**
     * Returns null when the activity is gone. Otherwise the video's id, title and mpx id are set
     * as metadata, a provider only when non-zero, and the ad tag URL only when non-null.
     */
    @Nullable
    private ResourceConfiguration getDefaultResourceConfiguration(@NonNull Video video) {
        ResourceConfiguration resourceConfiguration = null;
        if (activityWeakReference.get() != null) {

            resourceConfiguration = new ResourceConfiguration(activityWeakReference.get());
            resourceConfiguration.setMetadata(ResourceConfiguration.ID, video.getId()); // the unique id for video
            resourceConfiguration.setMetadata(ResourceConfiguration.TITLE, video.getTitle());
            resourceConfiguration.setMetadata(ResourceConfiguration.P_ID, video.getMpxId());
           
            if (video.getProvider() != 0) {
                resourceConfiguration.setProvider(video.getProvider());
            }
            if (video.getAdUrl() != null) {
                resourceConfiguration.setMetadata(ResourceConfiguration.AD_TAG_URL, video.getAdUrl());
            }
        }
        return resourceConfiguration;
    }

    /**
     * Handles the two event types play subscribes to. Init closes the dialog and unsubscribes this
     * handler, while error closes it and hands the UVPError, cast from the event value, to the
     * listener.
     */
    private EventHandler uvpEventHandler = new EventHandler() {
        @Override
        public void onEvent(UVPEvent event) {
            try {
                switch (event.getType()) {
                    case UVPEvent.EVENT_INIT: {
                        dismissLoadingIndicator();
                        UVPAPI.getInstance().unSubscribeFromEvents(uvpEventHandler, 9, 7);
                    }
                    break;
                    case UVPEvent.EVENT_ERROR: {
                        dismissLoadingIndicator();
                        UVPError error = (UVPError) event.getValue();
                        listener.onEventHandlerError(error);
                    }
                    break;
                }
            } catch (UVPAPIException e) {
                dismissLoadingIndicator();
                listener.onEventHandlerException(e);
            }
        }
    };

    /**
     * Any earlier dialog is dismissed first so the field tracks one dialog. Cancelling runs
     * cancelVideo. Showing is posted to the UI thread and re-checks the field, since a dismiss may
     * have cleared it first.
     */
    private void showLoadingIndicator() {
        dismissLoadingIndicator();

        if (activityWeakReference.get() != null) {
            loadingIndicator = new ProgressDialog(
                    activityWeakReference.get(),
                    R.style.VideoPlayerTheme_Preload_LoadingIndicator);
            loadingIndicator.setMessage(activityWeakReference.get().getString(R.string.videoplayer_loading_video));
            loadingIndicator.setCancelable(true);
            loadingIndicator.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelVideo();
                    dialog.dismiss();
                }
            });
            activityWeakReference.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingIndicator != null) {
                        loadingIndicator.show();
                    }
                }
            });
        }
    }

    /**
     * Runs on the UI thread and nulls the field, so repeated calls are harmless. With the activity
     * gone it does nothing.
     */
    private void dismissLoadingIndicator() {
        if (activityWeakReference.get() != null) {
            activityWeakReference.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingIndicator != null) {
                        loadingIndicator.dismiss();
                        loadingIndicator = null;
                    }
                }
            });
        }
    }

    /**
     * Stops, destroys and then empties the playlist. The first failure skips the remaining steps
     * and goes to the listener.
     */
    private void cancelVideo() {
        try {
            UVPAPI.getInstance().stop(getPlayerId(), true);
            UVPAPI.getInstance().destroy(getPlayerId());
            UVPAPI.getInstance().clearResourcesFromPlaylist(getPlayerId());
        } catch (UVPAPIException e) {
            listener.onCancelVideoException(e);
        }
    }

}
