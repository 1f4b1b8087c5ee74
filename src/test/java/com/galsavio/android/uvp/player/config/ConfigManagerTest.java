/*
 * Loads the player config FeedServer serves into ConfigManager under the id "config-test", then
 * checks one module's parameters and how Util.loadConfigurations copies bitrates into a VideoData.
 * The URL is read from the system property named by FeedServer.PLAYER_CONFIG_URL after
 * FeedServer.start.
 */
package com.galsavio.android.uvp.player.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.galsavio.android.uvp.player.config.dao.Module;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.VideoData;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.FeedServer;

/** The player config the stand-in server serves (stubs/stubserver/data/uvpc.xml), read by ConfigManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigManagerTest {

    @Test
    public void servedConfigReachesThePlayersVideoData() {
        FeedServer.start();
        ConfigManager manager = ConfigManager.getInstance();
        manager.load("config-test", System.getProperty(FeedServer.PLAYER_CONFIG_URL));

        // Modules are looked up per player id; with a null name this test expects the module
        // loaded for "config-test", and the same call returns null for an id that was never
        // loaded.
        Module settings = manager.getModuleByName("config-test", null);
        assertNotNull("HttpVideoSettings not loaded", settings);
        assertEquals("settings", settings.getCategory());
        assertEquals("Tech Video TV", settings.getParameter("applicationName").getValue());
        // The parameter comes back as a map with string keys and string values, so the lookup uses
        // "6" and compares against "3000000" as text.
        Map<?, ?> maximum = (Map<?, ?>) settings.getParameter("androidMaximumBitrates").getValue();
        assertEquals("3000000", maximum.get("6"));

        // The player takes the bitrates for its OS version: Android 15 (sdk 35) matches key "1".
        VideoData videoData = new VideoData(1);
        // Fills videoData from the module loaded above under the same id; the bitrates it gets
        // differ from the value under key "6".
        Util.loadConfigurations("config-test", videoData);
        assertEquals(4000000L, videoData.getMaxBitrate());
        assertEquals(1200000L, videoData.getStartBitrate());

        // Another player's id has no configuration.
        assertNull(manager.getModuleByName("other-player", null));
    }
}
