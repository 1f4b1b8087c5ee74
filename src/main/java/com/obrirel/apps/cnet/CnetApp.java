/*
 * Watches network reachability while the app is in the foreground, opening a NetworkErrorActivity
 * when the connection drops and finishing it when the connection returns. Reachability starts on
 * each foreground entry and is detached and stopped on background. Lifecycle callbacks record the
 * live error activity and subscribe each resumed activity that implements Observer until it
 * pauses. onCreate also sets up Crashlytics through Fabric, Adobe lifecycle collection and the
 * Leanback video handler, whose listener reports player failures to Crashlytics and Logcat.
 */
package com.obrirel.apps.cnet;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.AbstractDetailsDescriptionPresenter;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.util.Log;

import com.adobe.mobile.Config;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.track.dao.Tracker;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.elrito.android.reachability.lib.Reachability;
import com.elrito.android.utils.ApplicationStateObserver;
import com.elrito.android.utils.LogUtil;
import com.elrito.android.videoplayer.lib.Video;
import com.elrito.android.videoplayer.lib.VideoHandler;
import com.elrito.android.videoplayer.lib.leanback.LeanbackHandler;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.core.CrashlyticsCore;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.obrirel.apps.cnet.analytics.Constants;
import com.obrirel.apps.cnet.ui.activity.NetworkErrorActivity;
import com.obrirel.apps.cnet.videoplayer.VideoTracker;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

/**
 * Implements Observer so reachability changes after the first report arrive in update and take the
 * same overlay path as the initial listener callback.
 */
public class CnetApp extends Application implements Observer{
    // The NetworkErrorActivity currently alive, if any
    private Activity errorActivity = null;
    // True from the start of a NetworkErrorActivity until its destruction; both reports of one
    // change (listener and observer) come before it is created.
    private boolean errorActivityOpen = false;

    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        ApplicationStateObserver.init(this).addListener(new ApplicationStateObserver.Listener() {
            @Override
            public void onApplicationEnteredForeground(Application application) {
                // Reachability is initialised again on every foreground entry because entering
                // background terminates it; the host comes from the reachability.host system
                // property, with a fixed default.
                Reachability.getInstance().init(getApplicationContext(), System.getProperty("reachability.host", "www.newsportal.example"), new Reachability.Listener() {
                    @Override
                    public void currentReachabilityState(Boolean isOnline) {
                        Log.d(LogUtil.getTag(), "isOnline: " + isOnline);

                        // The first state report goes straight to the overlay logic; later changes
                        // reach the app through update once it is registered as an observer below.
                        showNetworkOverlayActivity(isOnline);

                        // Registering only inside the callback means no observer notification
                        // reaches the app before the initial state has been handled.
                        Reachability.getInstance().addObserver(CnetApp.this);
                    }
                });
            }

            @Override
            public void onApplicationEnteredBackground(Application application) {
                // The app is detached before the monitor is stopped; the next foreground entry
                // subscribes it again from its listener.
                Reachability.getInstance().deleteObserver(CnetApp.this);
                Reachability.getInstance().terminate();
            }
        });


        // Crashlytics is set up before VideoHandler.init, so the Crashlytics.logException calls in
        // the handler listener find an initialised kit if init fails.
        CnetApp.this.initFabric();

        // The Adobe SDK gets the application context before lifecycle collection is switched on,
        // and its debug logging stays off in every build type.
        Config.setContext(this.getApplicationContext());
        Config.collectLifecycleData();
        Config.setDebugLogging (false);

        VideoHandler.init(LeanbackHandler.class, BuildConfig.DEBUG, leanbackHandlerListener);
    }

    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof NetworkErrorActivity) {
                errorActivity = activity;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityResumed(Activity activity) {
            // Only activities implementing Observer are subscribed; because subscription runs from
            // resume to pause, a paused or backgrounded activity gets no reachability updates.
            if (activity instanceof Observer) {
                Reachability.getInstance().addObserver((Observer) activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity instanceof Observer) {
                Reachability.getInstance().deleteObserver((Observer) activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clearing both fields lets the next offline report start a new error screen; when the
            // online branch finishes the screen, this is where the flag resets.
            if (activity instanceof NetworkErrorActivity) {
                errorActivity = null;
                errorActivityOpen = false;
            }
        }
    };

    /**
     * Each exception callback sends the exception to Crashlytics and logs its message at error
     * level; the other methods supply player setup data.
     */
    LeanbackHandler.Listener leanbackHandlerListener = new LeanbackHandler.Listener() {
        @Override
        public void onInitException(@NonNull Exception e) {
            Crashlytics.logException(e);
            Log.e(LogUtil.getTag(), "onInitException: " + e.getMessage());
        }

        @Override
        public @Nullable Class<? extends Tracker> onInitGetTrackerClass()  {
            return VideoTracker.class;
        }
        @Override
        public void onInitUVPException(@NonNull UVPAPIException exception) {
            Crashlytics.logException(exception);
            Log.e(LogUtil.getTag(), "onInitException: " + exception.getMessage());
        }

        @Override
        public void onInitApplicationData(@NonNull ApplicationData applicationData) {
            // Device and hardware names come from android.os.Build, the CPU architecture from the
            // os.arch property, and the OS type is fixed.
            applicationData.setMetadata(ApplicationData.DEVICE_ID, Build.DEVICE);
            applicationData.setMetadata(ApplicationData.DEVICE_TYPE, Build.HARDWARE);
            applicationData.setMetadata(ApplicationData.OS_TYPE, "AndroidTV");
            applicationData.setMetadata(ApplicationData.OS_VERSION, Build.VERSION.RELEASE);
            applicationData.setMetadata(ApplicationData.CPU_TYPE, System.getProperty("os.arch"));
            applicationData.setMetadata(ApplicationData.APP_ID, BuildConfig.APPLICATION_ID);
            applicationData.setMetadata(ApplicationData.APP_NAME, getString(getApplicationInfo().labelRes));
            // Locale.US keeps the digits ASCII on any device; with version 3.2.0-TV and code 1027
            // this yields 3.2.0-TV (1027).
            applicationData.setMetadata(ApplicationData.APP_VERSION, String.format(Locale.US, "%s (%d)", BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE));
        }

        @Override
        public void onPlayVideoException(@NonNull UVPAPIException exception) {
            Crashlytics.logException(exception);
            Log.e(LogUtil.getTag(), "onPlayVideoException: " + exception.getMessage());
        }

        @Override
        public void onCancelVideoException(@NonNull UVPAPIException exception) {
            Crashlytics.logException(exception);
            Log.e(LogUtil.getTag(), "onCancelVideoException: " + exception.getMessage());
        }

        @Override
        public void onEventHandlerError(@NonNull UVPError error) {
            Crashlytics.logException(error.getException());
            Log.e(LogUtil.getTag(), "onEventHandlerError: " + error.getException().getMessage());
        }

        @Override
        public void onEventHandlerException(@NonNull UVPAPIException exception) {
            Crashlytics.logException(exception);
            Log.e(LogUtil.getTag(), "onEventHandlerException: " + exception.getMessage());
        }

        @Override
        public void onPlayerActivityException(@NonNull UVPAPIException exception) {
            Crashlytics.logException(exception);
            Log.e(LogUtil.getTag(), "onPlayerActivityException: " + exception.getMessage());
        }

        @Override
        public void onPlayerActivityEventHandlerError(@NonNull UVPError error) {
            Crashlytics.logException(error.getException());
            Log.e(LogUtil.getTag(), "onPlayerActivityEventHandlerError: " + error.getException().getMessage());
        }

        @Override
        public void onPlayerActivityEventHandlerException(@NonNull UVPAPIException exception) {
            Crashlytics.logException(exception);
            Log.e(LogUtil.getTag(), "onPlayerActivityEventHandlerException: " + exception.getMessage());
        }

        @Override
        public void onAdOverlayException(@NonNull UVPAPIException exception) {
            Crashlytics.logException(exception);
            Log.e(LogUtil.getTag(), "onAdOverlayException: " + exception.getMessage());
        }

        @Override
        public void onPlaybackOverlayException(@NonNull UVPAPIException exception) {
            Crashlytics.logException(exception);
            Log.e(LogUtil.getTag(), "onPlaybackOverlayException: " + exception.getMessage());
        }

        @Nullable
        @Override
        public ArrayObjectAdapter getPlaybackOverlayRelatedVideosAdapter(Video videoToPlay) {
            // Returning null supplies no related-videos adapter to the playback overlay.
            return null;
        }

        @Nullable
        @Override
        public AbstractDetailsDescriptionPresenter getDetailsDescriptionPresenter(Video video) {
            return new DescriptionPresenter();
        }
    };

    /**
     * The presenter responsible for binding data to the video's detailed info row UI
     */
    static class DescriptionPresenter extends AbstractDetailsDescriptionPresenter {
        @Override
        protected void onBindDescription(AbstractDetailsDescriptionPresenter.ViewHolder vh, Object o) {
            // The bound item must be a Video; any other type throws ClassCastException here.
            Video video = (Video) o;

            vh.getTitle().setText(video.getTitle());
        }
    }
    /**
     * Synchronized because both the reachability listener and update call it, so the check and set
     * of errorActivityOpen happen as one step and two offline reports cannot both start a screen.
     */
    private synchronized void showNetworkOverlayActivity(boolean success) {
        // Offline opens the error screen unless one is open or opening; online again closes it.
        if (!success && !errorActivityOpen) {
            errorActivityOpen = true;
            // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application
            // context rather than from an activity.
            startActivity(new Intent(this, NetworkErrorActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (success && errorActivity != null) {
            // Finishing leads to onActivityDestroyed, which resets errorActivity and
            // errorActivityOpen.
            errorActivity.finish();
        }
    }

    /**
     * Builds a new map on each call with fixed site and video identifiers; the page-view GUID is a
     * fresh random UUID object, so every call returns a different GUID.
     */
    public static HashMap<String, Object> getGeneralAdobeHashMap(){
        HashMap<String, Object> hm = new HashMap<>();
        hm.put(Constants.CONTEXT_KEY_SITE_EDITION, "us");
        hm.put(Constants.CONTEXT_KEY_SITE_TYPE, "androidtv app");
        hm.put(Constants.CONTEXT_KEY_DW_SITE_ID, "cbsicnetglobalott");
        hm.put(Constants.CONTEXT_KEY_ARTICLE_TYPE, "content_video");
        hm.put(Constants.CONTEXT_KEY_PAGE_VIEW_GUID, UUID.randomUUID());
        hm.put(Constants.CONTEXT_KEY_VIDEO_PARTNER_ID, "cnet_androidtv");
        hm.put(Constants.CONTEXT_KEY_VIDEO_CONTENT_TYPE, "video");
        return hm;
    }

    /**
     * Registers Crashlytics and its NDK kit through Fabric, with Fabric debug mode tied to
     * BuildConfig.DEBUG, then logs a TV LAUNCH event to Answers.
     */
    private void initFabric(){
        // Set up Crashlytics, disabled for debug builds
        Crashlytics crashlyticsKit = new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder().disabled(BuildConfig.DEBUG).build())
                .build();

        Fabric fabric = new Fabric.Builder(this)
                .kits(crashlyticsKit, new CrashlyticsNdk())
                .debuggable(BuildConfig.DEBUG)
                .build();
        Fabric.with(fabric);

        // Locale is always reported as en_US whatever the device uses; Version joins name and code
        // with no space, e.g. 3.2.0-TV(1027), and Device is model|release.
        Answers.getInstance().logCustom(new CustomEvent("TV LAUNCH")
                .putCustomAttribute("Locale", "en_US")
                .putCustomAttribute("Version", BuildConfig.VERSION_NAME + "("+ BuildConfig.VERSION_CODE +")")
                .putCustomAttribute("Device",  Build.MODEL + "|" + Build.VERSION.RELEASE));

    }


    @Override
    public void update(Observable observable, Object o) {
        // The observer payload is read as the online flag and handled like the listener's first
        // report.
        showNetworkOverlayActivity( (Boolean) o );
    }
}
