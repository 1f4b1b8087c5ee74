// Stand-in for Crashlytics' NDK kit: a kit with no native part (native crashes are not recorded).
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
