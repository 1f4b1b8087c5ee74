/*
 * Drives the main TV screen under Robolectric against a local feed server. The first test checks
 * that launching alone makes the sync account syncable, asks for one sync and starts the
 * recommendations service, and that a sync then fills one headed row per category. The second
 * follows a card click into the details screen and its related row. The third edits the served
 * category data to rename a row. Each test runs TvScreens.sync and then TvScreens.waitFor, since
 * rows appear only once synced data reaches the screen.
 */
package com.obrirel.apps.cnet.ui.activity;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Intent;
import android.support.v17.leanback.widget.ImageCardView;
import android.view.View;

import com.obrirel.apps.cnet.R;
import com.obrirel.apps.cnet.TvScreens;
import com.obrirel.apps.cnet.TvTestApp;
import com.obrirel.apps.cnet.io.SyncUtils;
import com.obrirel.apps.cnet.io.model.Video;
import com.obrirel.apps.cnet.io.provider.GenericAccountService;
import com.obrirel.apps.cnet.ui.recommendation.UpdateRecommendationsService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import stubserver.FeedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TvTestApp.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The server starts once for the whole class, before any activity is built, so the sync that
     * launching requests has a feed to read.
     */
    @BeforeClass
    public static void startServer() {
        FeedServer.start();
    }

    /**
     * Restores the served data after each test, so the rename made by
     * aCategoryTheFeedRenamesLosesItsRow does not reach the tests that run after it.
     */
    @After
    public void serveTheGivenData() {
        TvScreens.serveTheGivenData();
    }

    /**
     * Climbs from the view showing the headline through its parents until one is an ImageCardView.
     * The headline must lie inside a card, since the loop has no other way to stop.
     */
    private static ImageCardView card(View root, String headline) {
        View title = TvScreens.viewWithText(root, headline);
        while (!(title instanceof ImageCardView)) {
            title = (View) title.getParent();
        }
        return (ImageCardView) title;
    }

    @Test
    public void startSetsUpTheSyncAndShowsTheSyncedVideosInRowsPerCategory() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // These checks run before TvScreens.sync, so setup() alone must have made the account
        // syncable for the authority, asked for exactly one sync and started
        // UpdateRecommendationsService.
        Account account = GenericAccountService.getAccount(SyncUtils.ACCOUNT_TYPE);
        assertEquals(1, ContentResolver.getIsSyncable(account, TvScreens.AUTHORITY));
        assertEquals(1, ShadowContentResolver.getStatus(account, TvScreens.AUTHORITY).syncRequests);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateRecommendationsService.class.getName(), service.getComponent().getClassName());

        TvScreens.sync();
        // The test waits only for the "Phones" header; the other rows checked below are expected
        // to be on screen by then.
        TvScreens.waitFor(() -> TvScreens.texts(activity).contains("Phones"));

        List<String> texts = TvScreens.texts(activity);
        // the leanback look: no title bar over the rows
        assertFalse(texts.contains(activity.getString(R.string.app_name)));
        // a row per category under its header, newest card first
        assertTrue(texts.containsAll(Arrays.asList("Latest", "News", "How To", "Phones")));
        // The text right after each header is that row's first card, which is expected to be the
        // newest video of the category.
        assertEquals("Hands-on with the Pixelon 9 Pro camera", texts.get(texts.indexOf("Latest") + 1));
        assertEquals("Tech news today: the chip shortage eases", texts.get(texts.indexOf("News") + 1));
        assertEquals("Why your laptop battery wears out, explained", texts.get(texts.indexOf("How To") + 1));
    }

    @Test
    public void aCardOpensItsDetailsWithTheOtherVideosOfItsCategory() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TvScreens.sync();
        TvScreens.waitFor(() -> TvScreens.texts(main).contains("Phones"));
        // The header's parent is the Phones row, so the card is searched for inside that row and
        // not in another row that might show the same headline.
        View phonesRow = (View) TvScreens.viewWithText(main.getWindow().getDecorView(), "Phones").getParent();
        card(phonesRow, "Foldable phones one year later").performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The card passes its Video as a parcel under "VIDEO"; the id and category show which
        // video and which row it came from.
        Video video = intent.getParcelableExtra("VIDEO");
        assertEquals("50160063", video.getId());
        assertEquals("Phones", video.getCategoryName());

        final VideoDetailsActivity details = Robolectric.buildActivity(VideoDetailsActivity.class,
                intent).setup().get();
        TvScreens.waitFor(() -> TvScreens.texts(details).contains("Hands-on with the Pixelon 9 Pro camera"));

        List<String> shown = TvScreens.texts(details);
        // On the details screen the headline is followed by the category name and then the short
        // description.
        int headline = shown.indexOf("Foldable phones one year later");
        assertEquals("Phones", shown.get(headline + 1));
        assertEquals("Do the hinges hold up?", shown.get(headline + 2));
        assertTrue(shown.contains(details.getString(R.string.watch_now)));
        assertTrue(shown.contains(details.getString(R.string.full_desc)));
        // the related row: the category's other video, not the one shown
        List<String> related = shown.subList(shown.lastIndexOf("Phones"), shown.size());
        assertEquals("Hands-on with the Pixelon 9 Pro camera", related.get(1));
        assertFalse(related.contains("Foldable phones one year later"));
    }

    @Test
    public void aCategoryTheFeedRenamesLosesItsRow() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TvScreens.sync();
        TvScreens.waitFor(() -> TvScreens.texts(activity).contains("Phones"));

        // The category feed now calls the Phones category Mobile.
        File data = TvScreens.copyData(tmp.newFolder("data"));
        File nav = new File(data, "navigation.json");
        // The pattern must match the JSON exactly, with no spaces. If it does not match, nothing
        // is replaced and the wait for "Mobile" below never succeeds.
        Files.write(nav.toPath(), new String(Files.readAllBytes(nav.toPath()), "UTF-8")
                .replace("\"videos-phones\",\"name\":\"Phones\"", "\"videos-phones\",\"name\":\"Mobile\"")
                .getBytes("UTF-8"));
        TvScreens.serveData(data);
        TvScreens.sync();
        TvScreens.waitFor(() -> TvScreens.texts(activity).contains("Mobile"));

        List<String> texts = TvScreens.texts(activity);
        // After the second sync no "Phones" header remains, so the category's row was relabelled
        // rather than joined by a second row.
        assertFalse(texts.contains("Phones"));
        assertEquals("Hands-on with the Pixelon 9 Pro camera", texts.get(texts.indexOf("Mobile") + 1));
    }
}
