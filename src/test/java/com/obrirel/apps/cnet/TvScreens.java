package com.obrirel.apps.cnet;

import android.app.Activity;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrirel.apps.cnet.io.SyncAdapter;
import com.obrirel.apps.cnet.io.SyncUtils;
import com.obrirel.apps.cnet.io.provider.GenericAccountService;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.FeedServer;

import static org.robolectric.Shadows.shadowOf;

/** What the TV tests share: the sync the framework would run, waiting, and reading a screen. */
public final class TvScreens {

    public static final String AUTHORITY = "com.obrirel.apps.cnet.io.provider.CnetProvider";

    private TvScreens() {
    }

    /** Copies the stand-in server's data into dir, for a test to change before it serves it. */
    public static File copyData(File dir) throws IOException {
        for (File f : FeedServer.dataDir().listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        return dir;
    }

    /** Restarts the stand-in server on the data in dir. */
    public static void serveData(File dir) {
        FeedServer.stop();
        System.setProperty("stub.data.dir", dir.getPath());
        FeedServer.start();
    }

    /** Restarts the stand-in server on its own data, where a test served other data. */
    public static void serveTheGivenData() {
        if (System.getProperty("stub.data.dir") != null) {
            FeedServer.stop();
            System.clearProperty("stub.data.dir");
            FeedServer.start();
        }
    }

    /** Runs the app's SyncAdapter once, as the sync manager does for the sync account. */
    public static SyncResult sync() {
        SyncResult result = new SyncResult();
        new SyncAdapter(RuntimeEnvironment.getApplication(), true).onPerformSync(
                GenericAccountService.getAccount(SyncUtils.ACCOUNT_TYPE), new Bundle(), AUTHORITY,
                null, result);
        return result;
    }

    /** Runs the main looper (and lets loaders and image loads finish) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 20_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for half a second, so that short background work reports back. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The texts shown on the activity's screen, in screen order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The shown view whose text is the given one, or null. */
    public static View viewWithText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
