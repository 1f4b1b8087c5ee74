// Stand-in for the Crashlytics kit (com.crashlytics.android.Crashlytics): logException writes the
// throwable to the log (or notes that reporting is disabled); nothing leaves the machine.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    private static Crashlytics current;

    private final CrashlyticsCore core;

    public Crashlytics() {
        this(new CrashlyticsCore.Builder().build());
    }

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
        current = this;
    }

    public static void logException(Throwable throwable) {
        Crashlytics kit = current;
        if (kit != null && kit.core.isDisabled()) {
            Log.d(TAG, "reporting disabled, not recorded: " + throwable);
        } else {
            Log.w(TAG, "logException", throwable);
        }
    }

    public static class Builder {

        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return core != null ? new Crashlytics(core) : new Crashlytics();
        }
    }
}
