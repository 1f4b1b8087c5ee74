/*
 * Runs the recommendations service once after a sync, with the recommendation topic set to
 * "Latest". It then checks what the service posted through the shadow NotificationManager: exactly
 * five distinct cards, each a recommendation whose text starts with the topic and whose content
 * intent opens the details screen. runService builds the service with Robolectric, calls
 * onHandleIntent on a thread of its own and waits until that thread ends.
 */
package com.obrirel.apps.cnet.ui.recommendation;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.obrirel.apps.cnet.R;
import com.obrirel.apps.cnet.TvScreens;
import com.obrirel.apps.cnet.TvTestApp;
import com.obrirel.apps.cnet.ui.activity.VideoDetailsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.FeedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TvTestApp.class)
public class UpdateRecommendationsServiceTest {

    @BeforeClass
    public static void startServer() {
        FeedServer.start();
    }

    /** Runs the service's work as its worker thread does, while the main looper serves Glide. */
    private static void runService() throws Exception {
        final UpdateRecommendationsService service =
                Robolectric.buildIntentService(UpdateRecommendationsService.class).create().get();
        // onHandleIntent is called directly on a new thread, not through the service's queue. The
        // test thread keeps running TvScreens.waitFor until the worker is no longer alive, so
        // runService returns only after the work is done.
        Thread worker = new Thread(() -> service.onHandleIntent(new Intent()));
        worker.start();
        TvScreens.waitFor(() -> !worker.isAlive());
    }

    @Test
    public void postsFiveCardsFromTheTopicLastViewedEachOpeningItsDetails() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TvScreens.sync();
        // The topic is written before runService, so the cards are drawn from it. apply() updates
        // the in-memory preferences at once, even though the disk write happens later.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_key_recommendation_topic), "Latest").apply();

        runService();

        List<Notification> cards = shadowOf((NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(5, cards.size());
        // Five titles in a set mean no video was recommended twice.
        Set<String> titles = new HashSet<>();
        for (Notification card : cards) {
            assertEquals(Notification.CATEGORY_RECOMMENDATION, card.category);
            titles.add(card.extras.getString(Notification.EXTRA_TITLE));
            // getSavedIntent returns the intent the PendingIntent wraps, so the card's target can
            // be checked without sending it.
            Intent details = shadowOf(card.contentIntent).getSavedIntent();
            assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
            assertTrue(card.extras.getString(Notification.EXTRA_TEXT).startsWith("Latest | "));
        }
        assertEquals(5, titles.size());
    }
}
