package start;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ISyncAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import stubserver.FeedServer;

/**
 * Starts the app as Android would, with Robolectric as the host: the stand-in server starts, the
 * Application is created from the manifest, the launcher activity is launched, the main looper runs
 * until the first real screen shows, and that screen is printed (its class and its visible texts in
 * screen order). Not part of the test suite: run it with the README's start commands.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    static {
        // Runs once when the class loads, so both tests share one server.
        FeedServer.start();
    }

    /** The phone: SplashActivity (MAIN/LAUNCHER) until MainActivity shows. */
    @Test
    public void phone() throws Exception {
        print(launch("com.belreren.activities.SplashActivity", "com.belreren.activities.MainActivity"));
    }

    /** The TV: MainActivity (MAIN/LEANBACK_LAUNCHER) until its rows show. */
    @Test
    public void tv() throws Exception {
        print(launch("com.obrirel.apps.cnet.ui.activity.MainActivity", "com.obrirel.apps.cnet.ui.activity.MainActivity"));
    }

    private static final String SYNC_AUTHORITY = "com.obrirel.apps.cnet.io.provider.CnetProvider";

    /**
     * The sync manager's part, which Robolectric doesn't play: a sync requested for an account
     * runs through the adapter that the app's sync service hands out.
     */
    private static void runRequestedSyncs() throws Exception {
        for (Account account : AccountManager.get(RuntimeEnvironment.getApplication()).getAccounts()) {
            ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, SYNC_AUTHORITY);
            // Accounts with no pending request are skipped; the count is reset so that each
            // request runs only once.
            if (status == null || status.syncRequests == 0) continue;
            status.syncRequests = 0;
            // A fresh SyncService is set up and bound for every sync that runs.
            IBinder binder = Robolectric.setupService(com.obrirel.apps.cnet.io.SyncService.class).onBind(
                    new Intent("android.content.SyncAdapter"));
            ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the adapter takes syncs from the system only
            ISyncAdapter.Stub.asInterface(binder).startSync(null, SYNC_AUTHORITY, account, new Bundle());
            // Resets the calling uid so that later code is not treated as the system.
            ShadowBinder.reset();
        }
    }

    /**
     * Launches the launcher activity, follows the activities it starts, and runs the looper until
     * an activity of the screen class shows texts that stay the same for a second, or 60 s passed.
     */
    private static Activity launch(String launcher, String screen) throws Exception {
        Activity activity = setUp(Class.forName(launcher).asSubclass(Activity.class), null);
        String last = null;
        long stable = 0;
        // 600 passes of 100 ms give at most 60 s of looper time.
        for (int i = 0; i < 600; i++) {
            // idleFor advances only Robolectric's clock; the real sleep below gives background
            // threads, such as network calls, time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            runRequestedSyncs();
            // Activities started through the application context are checked first, then those
            // started by the current activity.
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = shadowOf(activity).getNextStartedActivity();
            // An intent with no component is ignored here and does not switch activities.
            if (next != null && next.getComponent() != null) {
                activity = setUp(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                // Clearing last makes the next pass restart the stability count for the new
                // activity.
                last = null;
                continue;
            }
            if (!activity.getClass().getName().equals(screen)) continue;
            String texts = String.join("\n", texts(activity.getWindow().getDecorView()));
            // Empty texts never count as stable, so a blank screen keeps the loop running.
            if (!texts.isEmpty() && texts.equals(last)) {
                // Stops after 30 passes in a row with unchanged texts, which is 3 s of looper
                // time.
                if (++stable >= 30) break;
            } else {
                stable = 0;
                last = texts;
            }
        }
        // On timeout, whatever activity is current at that point is returned.
        return activity;
    }

    /**
     * Controllers are kept so that activities which finished can be driven through their lifecycle
     * later.
     */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** Sets up the next activity; as Android does, the ones that finished are destroyed once it is up. */
    private static Activity setUp(Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> controller = intent == null
                ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        // The new activity is fully set up before the finished ones are destroyed.
        Activity activity = controller.setup().get();
        // Iterates over a copy because entries are removed inside the loop.
        for (ActivityController<? extends Activity> done : new ArrayList<>(started)) {
            if (done.get().isFinishing()) {
                started.remove(done);
                // Follows the lifecycle order: pause, then stop, then destroy.
                done.pause().stop().destroy();
            }
        }
        started.add(controller);
        return activity;
    }

    /** The visible texts of a view tree in screen order: top to bottom, then left to right. */
    static List<String> texts(View root) {
        List<int[]> places = new ArrayList<int[]>();
        List<String> texts = new ArrayList<String>();
        collect(root, places, texts);
        Integer[] order = new Integer[texts.size()];
        for (int i = 0; i < order.length; i++) order[i] = i;
        // Indices are sorted so that places and texts stay paired. Sorting is by y, then x, so
        // (200,40) comes before (10,50).
        Arrays.sort(order, (a, b) -> places.get(a)[1] != places.get(b)[1]
                ? Integer.compare(places.get(a)[1], places.get(b)[1]) : Integer.compare(places.get(a)[0], places.get(b)[0]));
        List<String> out = new ArrayList<String>();
        for (Integer i : order) out.add(texts.get(i));
        return out;
    }

    private static void collect(View view, List<int[]> places, List<String> texts) {
        // An invisible or gone view hides its whole subtree, including its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts that are only whitespace are skipped; the rest are kept trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                int[] place = new int[2];
                view.getLocationOnScreen(place);
                places.add(place);
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), places, texts);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
