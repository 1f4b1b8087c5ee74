package com.obrirel.apps.cnet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.obrirel.apps.cnet.ui.activity.MainActivity;
import com.obrirel.apps.cnet.ui.activity.NetworkErrorActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import stubserver.FeedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TvTestApp.class)
public class CnetAppTest {

    @BeforeClass
    public static void startServer() {
        // the reachability check connects to port 80 (the server may run without it so far)
        FeedServer.start().listenOnPort80();
    }

    private static void connectivity(NetworkInfo activeNetwork) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(activeNetwork);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void goingOfflineOpensTheErrorScreenOnceAndBeingOnlineAgainClosesIt() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // the first reachability check finds the host: nothing opens
        TvScreens.settle();
        assertNull(app.getNextStartedActivity());

        connectivity(null);
        TvScreens.settle();
        Intent intent = app.getNextStartedActivity();
        assertEquals(NetworkErrorActivity.class.getName(), intent.getComponent().getClassName());
        // the listener and the observer both hear of the change; one screen opens
        assertNull(app.getNextStartedActivity());

        final Activity error = Robolectric.buildActivity(NetworkErrorActivity.class, intent).setup().get();
        assertTrue(TvScreens.texts(error).contains(error.getString(R.string.msg_network_error)));
        assertTrue(TvScreens.texts(error).contains(error.getString(R.string.dismiss)));
        // still offline: the screen that is open stays the only one
        connectivity(null);
        TvScreens.settle();
        assertNull(app.getNextStartedActivity());
        assertFalse(error.isFinishing());

        // back online: once the host answers again, the error screen closes
        connectivity(network);
        TvScreens.waitFor(() -> {
            // the host is checked every 5 s, at most once in 10 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return error.isFinishing();
        });
    }
}
