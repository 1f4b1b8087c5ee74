/*
 * Plays a served video end to end under Robolectric. VideoHandler.play hands a Video to the player
 * glue, UVP starts PlayerActivity from the host activity, and the test builds that activity from
 * the captured intent. A recorder subscribed in setUp collects UVP events into a synchronized
 * list, and RecordingListener collects the errors the glue reports. Each test polls the main
 * looper with waitUntil until an observable condition holds, then checks events, playlist data and
 * playback state for the id PlayerActivity.ID. tearDown unsubscribes, tears the activity down and
 * clears UVP for that id.
 */
package com.galsavio.android.uvp.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.elrito.android.videoplayer.lib.DefaultHandler;
import com.elrito.android.videoplayer.lib.Handler;
import com.elrito.android.videoplayer.lib.PlayerActivity;
import com.elrito.android.videoplayer.lib.Video;
import com.elrito.android.videoplayer.lib.VideoHandler;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.dao.EventHandler;
import com.galsavio.android.uvp.player.track.dao.Tracker;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.FeedServer;

/**
 * A served video plays through the player glue and UVP: the handler loads the served player config
 * and puts the video on UVP's playlist, the mpx id resolves through the platform SMIL to an MP4,
 * the configured player activity starts, content starts and its position follows the clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UVPPlaybackTest {

    /** A served video: "Hands-on with the Pixelon 9 Pro camera", 188 s, top bitrate 3000. */
    private static final String MPX_ID = "2698700000";
    /**
     * Only the tail of the content URI is fixed; assertions use endsWith so the server's host and
     * port do not matter.
     */
    private static final String MEDIA = "/media/hands-on-with-the-pixelon-9-pro-camera-3000.mp4";

    private final String id = PlayerActivity.ID;
    /**
     * tearDown clears the playlist and destroys the player for id on this object after each test.
     */
    private final UVPAPI uvp = UVPAPI.getInstance();
    /**
     * The synchronized wrapper guards only single calls, so every loop over this list in this
     * class locks on the list itself.
     */
    private final List<UVPEvent> events = Collections.synchronizedList(new ArrayList<UVPEvent>());
    private final EventHandler recorder = new EventHandler() {
        @Override
        public void onEvent(UVPEvent event) {
            events.add(event);
        }
    };
    /**
     * Filled by RecordingListener; any entry fails the playback test's final assertion.
     */
    private final List<String> listenerErrors = Collections.synchronizedList(new ArrayList<String>());
    private FeedServer server;
    private Activity host;
    private ActivityController<PlayerActivity> player;

    @Before
    public void setUp() throws Exception {
        // Kept for baseUrl, which builds the ad tag URL in the ad-error test.
        server = FeedServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers DefaultHandler as the handler class and RecordingListener for the glue's error
        // callbacks, before any test calls VideoHandler.play.
        VideoHandler.init(DefaultHandler.class, false, new RecordingListener());
        // The same event codes are passed to unSubscribeFromEvents in tearDown, so the recorder
        // leaves exactly what it joined.
        uvp.subscribeToEvents(recorder, 1, 2, 4, 9);
    }

    @After
    public void tearDown() throws Exception {
        uvp.unSubscribeFromEvents(recorder, 1, 2, 4, 9);
        if (player != null) {
            // Walks the activity back through pause, stop and destroy. player stays null when a
            // test failed before the activity was started.
            player.pause().stop().destroy();
        }
        uvp.clearResourcesFromPlaylist(id);
        uvp.destroy(id);
        // Runs the main-looper work queued by the teardown calls before the next test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void servedVideoStartsAsContentAndItsPositionFollowsTheClock() throws Exception {
        // Provider 2 is set here, while the ad-error test leaves the provider at its default and
        // adds an ad URL instead.
        VideoHandler.play(host, new Video.Builder("50160007", "Hands-on", MPX_ID)
                .setProvider(2)
                .build());
        player = startPlayerActivity();

        // The player learns the duration from the served MP4.
        waitUntil("the duration of the served MP4", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 188 s in milliseconds; the poll keeps idling the looper until getDuration
                // reports exactly this value.
                return uvp.getDuration(id) == 188000L;
            }
        });
        assertTrue(uvp.getVideoData(id).getContentUri().endsWith(MEDIA));
        assertTrue("no content-start event", seen(UVPEvent.EVENT_CONTENT, UVPEvent.EVENT_SUB_START));
        assertTrue(uvp.isPlaying(id));

        // Advances the main looper clock by 5 s. The next wait requires the position to have moved
        // at least 5000 ms, and the assertion after it keeps the position below the 188000 ms end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil("the position after 5 s", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return uvp.getPlayerPosition(id) >= 5000L;
            }
        });
        assertTrue(uvp.getPlayerPosition(id) < 188000L);
        assertTrue("no progress event", seen(UVPEvent.EVENT_PROGRESS, UVPEvent.EVENT_SUB_NONE));
        // Comparing with an empty list makes a failure print every recorded error together with
        // where it came from.
        assertEquals(Collections.emptyList(), listenerErrors);
    }

    @Test
    public void imaAdErrorLeadsToTheContent() throws Exception {
        // The video as the TV details screen builds it: the default (IMA) provider and an ad tag.
        VideoHandler.play(host, new Video.Builder("50160007", "Hands-on", MPX_ID)
                .setAdUrl(server.baseUrl() + "/vast/pre-1?vid=" + MPX_ID + "&vpos=preroll")
                .build());
        player = startPlayerActivity();

        waitUntil("content to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seen(UVPEvent.EVENT_CONTENT, UVPEvent.EVENT_SUB_START);
            }
        });
        // Takes the value of the first EVENT_ERROR in arrival order as the UVPError. The lock is
        // needed because a synchronized list must be locked by hand while it is iterated.
        UVPError adError = null;
        synchronized (events) {
            for (UVPEvent e : events) {
                if (e.getType() == UVPEvent.EVENT_ERROR) {
                    adError = (UVPError) e.getValue();
                    break;
                }
            }
        }
        // A non-critical ad error, no ad start, no ad flag and the content URI still ending in the
        // MP4 together show that playback fell through to the content.
        assertTrue("no ad error before content", adError != null && "Ad Error".equals(adError.getMessage()));
        assertEquals(UVPError.ERROR_CLASS_NON_CRITICAL, adError.getErrorClass());
        assertFalse("an ad started", seen(UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_START));
        assertFalse(uvp.getVideoData(id).getAdFlag());
        assertTrue(uvp.getVideoData(id).getContentUri().endsWith(MEDIA));
        assertTrue(uvp.isPlaying(id));
    }

    /**
     * Linear scan for any recorded event with both the given type and sub-type; returns false
     * while the list is empty.
     */
    private boolean seen(int type, int subType) {
        synchronized (events) {
            for (UVPEvent e : events) {
                if (e.getType() == type && e.getSubType() == subType) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits for the player activity UVP starts from the host, and runs it. */
    private ActivityController<PlayerActivity> startPlayerActivity() throws Exception {
        // A one-element array lets the anonymous Callable hand the captured intent back out, since
        // captured locals must be effectively final.
        final Intent[] started = new Intent[1];
        waitUntil("the player activity to be started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity consumes the queued intent, so the first non-null result
                // is kept and ends the wait.
                started[0] = shadowOf(host).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(PlayerActivity.class.getName(), started[0].getComponent().getClassName());
        // Builds the activity from the exact intent UVP sent, so its extras reach PlayerActivity,
        // and setup takes it through create, start and resume.
        return Robolectric.buildActivity(PlayerActivity.class, started[0]).setup();
    }

    /** Runs the main looper until the condition holds, for about 20 s of real time at most. */
    private static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // Each round drains the main looper before testing the condition, so posted work can
        // change the result, then sleeps 20 ms to let background threads progress.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Keeps every error the player glue reports; ad errors are warnings (the non-critical class). */
    private class RecordingListener implements Handler.Listener {
        private void record(String where, Object what) {
            listenerErrors.add(where + ": " + what);
        }

        @Override public void onInitException(@NonNull Exception e) { record("init", e); }
        @Override public void onEventHandlerException(@NonNull UVPAPIException e) { record("event handler", e); }
        @Override public void onEventHandlerError(@NonNull UVPError e) {
            // Only errors outside the non-critical class are recorded, so the expected ad error of
            // the second test never reaches listenerErrors.
            if (e.getErrorClass() != UVPError.ERROR_CLASS_NON_CRITICAL) record("event handler", e.getMessage());
        }
        @Override public void onInitUVPException(@NonNull UVPAPIException e) { record("init UVP", e); }
        @Override public void onInitApplicationData(@NonNull ApplicationData applicationData) { }
        @Override public Class<? extends Tracker> onInitGetTrackerClass() { return null; }
        @Override public void onPlayVideoException(@NonNull UVPAPIException e) { record("play", e); }
        @Override public void onCancelVideoException(@NonNull UVPAPIException e) { record("cancel", e); }
        @Override public void onAdOverlayException(@NonNull UVPAPIException e) { record("ad overlay", e); }
        @Override public void onPlaybackOverlayException(@NonNull UVPAPIException e) { record("playback overlay", e); }
        @Override public void onPlayerActivityException(@NonNull UVPAPIException e) { record("player activity", e); }
        @Override public void onPlayerActivityEventHandlerException(@NonNull UVPAPIException e) { record("player events", e); }
        @Override public void onPlayerActivityEventHandlerError(@NonNull UVPError e) {
            if (e.getErrorClass() != UVPError.ERROR_CLASS_NON_CRITICAL) record("player events", e.getMessage());
        }
    }
}
