// Stand-in for Urban Airship's PushManager: keeps push enabled/disabled, the tags, the notification
// builder and the intent receiver class; nothing registers with a push service and no push arrives.
package com.urbanairship.push;

import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class PushManager {

    private static final String TAG = "UALib";

    private static PushManager shared;

    private final PushPreferences preferences = new PushPreferences();
    private Set<String> tags = Collections.emptySet();
    private PushNotificationBuilder notificationBuilder;
    private Class<?> intentReceiver;

    private PushManager() {
    }

    public static synchronized PushManager shared() {
        if (shared == null) {
            shared = new PushManager();
        }
        return shared;
    }

    /**
     * Only stores the flag and logs, where the library also starts registering with the push
     * service.
     */
    public static void enablePush() {
        shared().preferences.setPushEnabled(true);
        Log.d(TAG, "push enabled, tags " + shared().tags + " (" + shared().preferences + ")");
    }

    public static void disablePush() {
        shared().preferences.setPushEnabled(false);
        Log.d(TAG, "push disabled");
    }

    public void setNotificationBuilder(PushNotificationBuilder builder) {
        notificationBuilder = builder;
    }

    public PushPreferences getPreferences() {
        return preferences;
    }

    public void setIntentReceiver(Class<?> receiver) {
        intentReceiver = receiver;
        Log.d(TAG, "intent receiver " + receiver.getName() + ", builder " + notificationBuilder);
    }

    public void setTags(Set<String> tags) {
        this.tags = Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
        Log.d(TAG, "tags " + this.tags);
    }
}
