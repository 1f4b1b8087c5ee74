package com.elrito.android.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Using this class you may be notified when your application enters the background or foreground:
 * <pre>
 * {@code
 *      //initialize it in your custom Application class
 *      ApplicationStateObserver foregroundDetector = ApplicationStateObserver.init(this);
 *
 *      //invoke init() method at least once before using get() in any part of the code
 *      foregroundDetector = ApplicationStateObserver.get();
 *      ...
 *
 *      foregroundDetector.addListener(this);
 *      if (foregroundDetector.isForeground()) {
 *          //do something
 *      }
 *      ...
 *
 *      //clean up when you no longer need it or when your application is getting terminated
 *      ApplicationStateObserver.terminate();
 * }
 * </pre>
 * In case you are no longer interested in being notified:
 * <pre>
 * {@code
 *      foregroundDetector.removeListener(this);
 * }
 * </pre>
 */
public class ApplicationStateObserver {

    /**
     * Process-wide singleton; terminate() cleans it up and drops it, so a later init() creates
     * a new instance with its lifecycle callbacks registered.
     */
    private static ApplicationStateObserver instance;

    /**
     * Starts as background and paused until the first activity resume.
     */
    private boolean foreground = false;
    private boolean paused = true;
    private List<Listener> listeners = new CopyOnWriteArrayList<>();
    private WeakReference<Application> applicationWeakReference;

    /**
     * Initialize the singleton. After you are done with it make sure that you call the "terminate()" method.
     *
     * @param application is a reference to your {@link Application} class.
     * @return singleton's instance.
     */
    @NonNull
    public static ApplicationStateObserver init(@NonNull Application application) {
        if (instance == null) {
            instance = new ApplicationStateObserver(application);
        }
        return instance;
    }

    /**
     * Call this method to clean up the {@link ApplicationStateObserver} when it's no longer needed.
     */
    public static void terminate() {
        if (instance != null) {
            instance.cleanup();
            instance = null;
        }
    }

    /**
     * Get the singleton instance only if it has been already initialized.
     *
     * @return singleton.
     */
    @NonNull
    public static ApplicationStateObserver get() {
        if (instance == null) {
            // get() throws until init() has been called once.
            throw new IllegalStateException("ForegroundDetector is not initialised! You must invoke 'init()' or parametrised 'get()' at least once before.");
        }
        return instance;
    }

    /**
     * Only resume and pause drive the state; the other lifecycle events are ignored on purpose.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {

            Log.v(LogUtil.getTag(), "Activity " + activity.getClass().getName() + " was resumed, verifying Application's background/foreground state...");

            // Clearing paused here lets a pending background check see that a new activity took
            // over.
            paused = false;

            boolean wasBackground = !foreground;
            foreground = true;

            // Cancels a background check posted by the previous pause. Switching between
            // activities therefore never reports a trip through the background.
            if (backgroundCheck != null) {
                handler.removeCallbacks(backgroundCheck);
            }

            if (wasBackground) {
                Log.v(LogUtil.getTag(), "Application entered foreground");
                notifyOnBecameForeground();
            } else {
                Log.v(LogUtil.getTag(), "Application is still in foreground");
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.v(LogUtil.getTag(), "Activity " + activity.getClass().getName() + " was paused, verifying Application's background/foreground state...");
            paused = true;

            if (backgroundCheck != null) {
                handler.removeCallbacks(backgroundCheck);
            }

            // Waits 500 ms after a pause so the next activity's resume can cancel the check. Only
            // a pause with no resume in that window counts as entering the background.
            handler.postDelayed(backgroundCheck, 500);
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

        // Created when the observer is constructed, so it is bound to that thread's Looper; init
        // must run on a thread with one, normally the main thread.
        private Handler handler = new Handler();
        private Runnable backgroundCheck = new Runnable() {
            @Override
            public void run() {
                // Both flags are needed. If paused is false, a resume came in between. If
                // foreground is false, background was already reported.
                if (foreground && paused) {
                    foreground = false;
                    Log.v(LogUtil.getTag(), "Application entered background");
                    notifyOnBecameBackground();
                } else {
                    Log.v(LogUtil.getTag(), "Application is still in foreground");
                }
            }
        };
    };


    private ApplicationStateObserver(Application application) {
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        applicationWeakReference = new WeakReference<>(application);
    }

    /**
     * Listeners are cleared and callbacks removed, but the foreground flag keeps its last value.
     */
    private void cleanup() {
        if (applicationWeakReference.get() != null) {
            applicationWeakReference.get().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
        listeners.clear();
    }

    /**
     * Check if your application is in the foreground.
     *
     * @return {@code true} if it's foreground.
     */
    public boolean isForeground() {
        return foreground;
    }

    /**
     * Check if your application is in the background.
     *
     * @return {@code true} if it's background.
     */
    public boolean isBackground() {
        return !foreground;
    }

    /**
     * Add the given listener to the collection of the listeners that will be notified about
     * changes in your application's state.
     *
     * @param listener is an instance of {@link Listener}
     */
    public void addListener(@NonNull Listener listener) {
        listeners.add(listener);
    }

    /**
     * Remove the given listener from the collection of the listeners.
     *
     * @param listener is an instance of {@link Listener}
     */
    public void removeListener(@NonNull Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Implement this interface if you want to be notified about changes in your application's state.
     */
    public interface Listener {

        /**
         * This is called when your applications enters the foreground.
         * It receives a reference to your {@link Application} class.
         *
         * @param application is a reference to your {@link Application} class.
         */
        void onApplicationEnteredForeground(Application application);

        /**
         * This is called when your applications enters the background.
         * It receives a reference to your {@link Application} class.
         *
         * @param application is a reference to your {@link Application} class.
         */
        void onApplicationEnteredBackground(Application application);
    }

    /**
     * Iterating the CopyOnWriteArrayList uses a snapshot, so listeners may add or remove
     * themselves during a callback. One listener throwing does not stop the rest from being
     * notified.
     */
    private void notifyOnBecameForeground() {
        for (Listener listener : listeners) {
            try {
                // Delivers null if the Application has been collected.
                listener.onApplicationEnteredForeground(applicationWeakReference.get());
            } catch (Exception e) {
                Log.e(LogUtil.getTag(), "Listener threw exception: ", e);
            }
        }
    }

    private void notifyOnBecameBackground() {
        for (Listener listener : listeners) {
            try {
                listener.onApplicationEnteredBackground(applicationWeakReference.get());
            } catch (Exception e) {
                Log.e(LogUtil.getTag(), "Listener threw exception: ", e);
            }
        }
    }
}
