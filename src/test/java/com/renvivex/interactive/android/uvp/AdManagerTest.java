/*
 * Starts the shared feed server and builds an MP4Player in a bare activity, plus an AdManager on
 * the server's base URL. It then makes a pre-roll ad call and reads three component maps from the
 * parsed VAST answer. Each map goes from a key such as "media", "impression", an event name or
 * "clickthrough" to a list of URLs, and the test checks each URL's ending.
 */
package com.renvivex.interactive.android.uvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.SurfaceView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.FeedServer;

/** The pre-roll ad call of the phone's MP4 player: the served VAST document read through XMLParser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdManagerTest {

    @Test
    public void adCallResultIsReadAsVast() throws Exception {
        FeedServer server = FeedServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The player config URL comes from a system property named in FeedServer, so the server is
        // started before this line.
        MP4Player player = new MP4Player(activity, new SurfaceView(activity),
                System.getProperty(FeedServer.PLAYER_CONFIG_URL), "Android");
        AdManager ads = new AdManager(server.baseUrl(), player);
        ads.makeAdCall(server.baseUrl() + "/vast/pre-1", 0);

        Map<String, List<String>> media = ads.getVASTComponent(AdManager.ComponentTypeEnum.MEDIAFILE, 0);
        assertEquals(1, media.get("media").size());
        assertTrue(media.get("media").get(0).endsWith("/media/ad-pre-1.mp4"));

        Map<String, List<String>> tracking = ads.getVASTComponent(AdManager.ComponentTypeEnum.MEDIATRACKING, 0);
        assertEquals(1, tracking.get("impression").size());
        assertTrue(tracking.get("impression").get(0).endsWith("/track?ad=pre-1&e=impression"));
        // Each of the five progress events needs a tracking URL. The event name is the assertion
        // message, so a failure names the missing event.
        for (String event : new String[] {"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"})
            assertTrue(event, tracking.get(event).get(0).endsWith("&e=" + event));

        Map<String, List<String>> clicks = ads.getVASTComponent(AdManager.ComponentTypeEnum.MEDIACLICK, 0);
        // The click-through URL is compared in full, while the click-tracking URL is checked only
        // by its event suffix.
        assertEquals(Arrays.asList(server.baseUrl() + "/news/chip-makers-expect-supply-to-catch-up-by-autumn/"),
                clicks.get("clickthrough"));
        assertTrue(clicks.get("clicktracking").get(0).endsWith("&e=click"));
    }
}
