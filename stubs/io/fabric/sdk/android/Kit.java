// Stand-in for Fabric's Kit: the base of the kits (Crashlytics, CrashlyticsCore, CrashlyticsNdk) that
// Fabric is started with.
package io.fabric.sdk.android;

public abstract class Kit {
}
