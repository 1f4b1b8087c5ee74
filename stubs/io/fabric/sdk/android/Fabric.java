// Stand-in for Fabric (io.fabric.sdk.android.Fabric): holds the context and kits it is started with
// and logs the start; no crash or event reports leave the machine.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static final String TAG = "Fabric";

    private final Context context;
    private final List<Kit> kits;
    private final boolean debuggable;

    private Fabric(Context context, List<Kit> kits, boolean debuggable) {
        this.context = context;
        this.kits = Collections.unmodifiableList(kits);
        this.debuggable = debuggable;
    }

    public static Fabric with(Context context, Kit... kits) {
        return with(new Builder(context).kits(kits).build());
    }

    /**
     * This only logs and returns the instance it is given. Fabric itself keeps one shared
     * instance, starts its kits, and returns that first instance on later calls.
     */
    public static Fabric with(Fabric fabric) {
        Log.d(TAG, "started for " + fabric.context.getPackageName() + " with kits " + fabric.kits
                + ", debuggable=" + fabric.debuggable);
        return fabric;
    }

    public static class Builder {

        private final Context context;
        private final List<Kit> kits = new ArrayList<Kit>();
        private boolean debuggable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder kits(Kit... kits) {
            this.kits.addAll(Arrays.asList(kits));
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            return new Fabric(app, new ArrayList<Kit>(kits), debuggable);
        }
    }
}
