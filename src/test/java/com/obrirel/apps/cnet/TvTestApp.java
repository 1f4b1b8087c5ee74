package com.obrirel.apps.cnet;

import com.elrito.android.reachability.lib.Reachability;
import com.elrito.android.utils.ApplicationStateObserver;

import java.lang.reflect.Field;

/**
 * CnetApp as a fresh process starts it: the reachability and app-state singletons that an earlier
 * test's Application left in this JVM are dropped first (on a device each launch is a new process).
 */
public class TvTestApp extends CnetApp {

    @Override
    public void onCreate() {
        // Both fields are cleared before super.onCreate(), so that start never sees the instances
        // an earlier test's Application left in this JVM.
        forget(ApplicationStateObserver.class);
        forget(Reachability.class);
        super.onCreate();
    }

    private static void forget(Class<?> singleton) {
        try {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing "instance" field fails the run rather than silently leaving a stale
            // singleton behind.
            throw new AssertionError(e);
        }
    }
}
