// Stand-in for the obfuscated ad-signals SDK class com.a.a.a.f: holds the SDK name/version and the
// application context the signals are made for.
package com.a.a.a;

import android.content.Context;

public final class f {

    final String sdkNameVersion;
    final Context context;

    private f(String sdkNameVersion, Context context) {
        this.sdkNameVersion = sdkNameVersion;
        this.context = context;
    }

    public static f a(String sdkNameVersion, Context context) {
        return new f(sdkNameVersion, context.getApplicationContext());
    }
}
