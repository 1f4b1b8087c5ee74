/*
 * Stand-in for the leanback v17 library: BackgroundManager, one per activity, which shows a
 * drawable or bitmap as the background of the window it is attached to.
 */
package android.support.v17.leanback.app;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public final class BackgroundManager {

    private static final Map<Activity, BackgroundManager> sManagers =
            new WeakHashMap<Activity, BackgroundManager>();

    private final Resources mResources;
    private WeakReference<Window> mWindow;
    private Drawable mDrawable;

    private BackgroundManager(Activity activity) {
        mResources = activity.getResources();
    }

    public static BackgroundManager getInstance(Activity activity) {
        synchronized (sManagers) {
            BackgroundManager manager = sManagers.get(activity);
            if (manager == null) {
                manager = new BackgroundManager(activity);
                sManagers.put(activity, manager);
            }
            return manager;
        }
    }

    /** Shows the background in this window from now on. */
    public void attach(Window window) {
        // Attaching again only switches windows here; the library throws IllegalStateException
        // when already attached.
        mWindow = new WeakReference<Window>(window);
        if (mDrawable != null) {
            window.setBackgroundDrawable(mDrawable);
        }
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
        Window window = mWindow != null ? mWindow.get() : null;
        if (window != null) {
            window.setBackgroundDrawable(drawable);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        setDrawable(bitmap != null ? new BitmapDrawable(mResources, bitmap) : null);
    }
}
