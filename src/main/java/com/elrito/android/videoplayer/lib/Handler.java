/*
 * Declares what a player handler provides: a player id and activity class, initialisation with
 * debug mode, a listener and a content load timeout, and playing a Video in an activity.
 */
package com.elrito.android.videoplayer.lib;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.track.dao.Tracker;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

public interface Handler {

    /**
     * Callbacks that the handler and the overlays use to report UVP exceptions and errors instead
     * of throwing them. Two initialisation hooks sit alongside them: one receives application
     * data, and the other supplies an optional tracker class, where null means no tracking.
     */
    interface Listener extends VideoHandler.Listener {
        void onEventHandlerException(@NonNull UVPAPIException uvpapiException);
        void onEventHandlerError(@NonNull UVPError uvpError);
        void onInitUVPException(@NonNull UVPAPIException uvpapiException);
        void onInitApplicationData(@NonNull ApplicationData applicationData);
        @Nullable
        Class<? extends Tracker> onInitGetTrackerClass();
        void onPlayVideoException(@NonNull UVPAPIException uvpapiException);
        void onCancelVideoException(@NonNull UVPAPIException uvpapiException);
        void onAdOverlayException(@NonNull UVPAPIException uvpapiException);
        void onPlaybackOverlayException(@NonNull UVPAPIException uvpapiException);
        void onPlayerActivityException(@NonNull UVPAPIException uvpapiException);
        void onPlayerActivityEventHandlerException(@NonNull UVPAPIException uvpapiException);
        void onPlayerActivityEventHandlerError(@NonNull UVPError uvpError);
    }

    String getPlayerId();
    String getPlayerClassName();
    void init(@NonNull Boolean isDebugModeEnabled, @NonNull Listener listener, @NonNull Integer contentLoadTimeout);
    void play(@NonNull Activity activity, @NonNull Video video);

}
