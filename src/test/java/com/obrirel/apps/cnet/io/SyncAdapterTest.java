/*
 * Runs the app's sync once or twice against FeedServer and reads the stored categories and videos
 * back through the ContentResolver. The first test checks what an initial sync writes. The second
 * edits a copy of the served content.json with Jackson, restarts the server on that copy and
 * checks that a second sync updates rows in place and deletes the removed video. After each test
 * the server is put back on its own data, so an edited copy does not carry into the next test.
 */
package com.obrirel.apps.cnet.io;

import android.content.ContentResolver;
import android.content.SyncResult;
import android.database.Cursor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obrirel.apps.cnet.TvScreens;
import com.obrirel.apps.cnet.TvTestApp;
import com.obrirel.apps.cnet.io.provider.CnetContent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import stubserver.FeedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TvTestApp.class)
public class SyncAdapterTest {

    /**
     * Holds the copied server data for the second test; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class; a test that serves other data restarts it through
        // TvScreens.
        FeedServer.start();
    }

    @After
    public void serveTheGivenData() {
        // Runs after every test, failing ones included, and restarts the server only when a test
        // had set a different data directory.
        TvScreens.serveTheGivenData();
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Reads one column from every remaining row in cursor order, then closes the cursor, so each
     * call needs a fresh query.
     */
    private static List<String> column(Cursor c, String name) {
        List<String> out = new ArrayList<>();
        while (c.moveToNext()) {
            out.add(c.getString(c.getColumnIndexOrThrow(name)));
        }
        c.close();
        return out;
    }

    private static List<String> videoIds(String category) {
        // Ordered by _id so the result compares against fixed lists in the same order on every
        // run.
        return column(resolver().query(CnetContent.DbVideo.CONTENT_URI, null, "categoryName = ?",
                new String[]{category}, "_id"), "videoId");
    }

    /** videoId -> _id and headline of the stored rows of a category. */
    private static Map<String, String[]> rows(String category) {
        Map<String, String[]> out = new HashMap<>();
        // No sort order is needed because the result is keyed by videoId; a videoId repeated
        // within a category would keep only the last row read.
        Cursor c = resolver().query(CnetContent.DbVideo.CONTENT_URI, null, "categoryName = ?",
                new String[]{category}, null);
        while (c.moveToNext()) {
            out.put(c.getString(c.getColumnIndexOrThrow("videoId")), new String[]{
                    c.getString(c.getColumnIndexOrThrow("_id")),
                    c.getString(c.getColumnIndexOrThrow("headline"))});
        }
        c.close();
        return out;
    }

    @Test
    public void firstSyncStoresTheVideoCategoriesAndEachOnesVideos() {
        SyncResult result = TvScreens.sync();

        assertFalse(result.hasError());
        // Category names in _id order.
        assertEquals(Arrays.asList("Latest", "News", "How To", "Phones"), column(resolver().query(
                CnetContent.DbCategory.CONTENT_URI, null, null, null, "_id"), "name"));
        // Latest holds ten videos, which the second test relies on when it expects nine after one
        // removal.
        assertEquals(10, videoIds("Latest").size());
        assertEquals(Arrays.asList("50160014", "50160035", "50160056"), videoIds("How To"));

        Cursor c = resolver().query(CnetContent.DbVideo.CONTENT_URI, null, "videoId = ?",
                new String[]{"50160056"}, null);
        assertTrue(c.moveToFirst());
        assertEquals("How to set up a mesh Wi-Fi network", c.getString(c.getColumnIndexOrThrow("headline")));
        assertEquals("how-to-set-up-a-mesh-wi-fi-network", c.getString(c.getColumnIndexOrThrow("slug")));
        // 2024-05-23 08:15:00 UTC in epoch seconds
        assertEquals(1716452100, c.getInt(c.getColumnIndexOrThrow("date")));
        c.close();

        // The provider takes a raw sort order, limit included, as the recommendations ask for it.
        Cursor random = resolver().query(CnetContent.DbVideo.CONTENT_URI, null, null, null,
                "RANDOM() LIMIT 5");
        // Five rows back shows the limit inside the sort string was applied and that at least five
        // videos are stored.
        assertEquals(5, random.getCount());
        random.close();
    }

    @Test
    public void secondSyncUpdatesChangedVideosInPlaceAndDeletesRemovedOnes() throws Exception {
        TvScreens.sync();
        // Snapshot taken before the data changes, kept to compare each video's _id after the
        // resync.
        Map<String, String[]> before = rows("Latest");

        // The server's content changes: one video is gone, another has a new headline.
        File data = TvScreens.copyData(tmp.newFolder("data"));
        ObjectMapper mapper = new ObjectMapper();
        File contentFile = new File(data, "content.json");
        JsonNode content = mapper.readTree(contentFile);
        // Iterator.remove drops the item from the items array itself, which a for-each loop could
        // not do.
        for (Iterator<JsonNode> it = ((ArrayNode) content.get("items")).iterator(); it.hasNext(); ) {
            JsonNode item = it.next();
            if ("50160070".equals(item.path("id").asText())) {
                it.remove();
            } else if ("50160049".equals(item.path("id").asText())) {
                ((ObjectNode) item).put("headline", "Tech news today: chips are back");
            }
        }
        // Writes the edited tree back over the copied content.json before serveData restarts the
        // server on that folder.
        mapper.writeValue(contentFile, content);
        TvScreens.serveData(data);

        SyncResult result = TvScreens.sync();

        Map<String, String[]> after = rows("Latest");
        // Ten videos before, one removed, nine after.
        assertEquals(9, after.size());
        assertFalse(after.containsKey("50160070"));
        // One delete is counted for the one removed video.
        assertEquals(1, result.stats.numDeletes);
        // the changed video keeps its row and gets the new headline, in each category it is in
        assertEquals(before.get("50160049")[0], after.get("50160049")[0]);
        assertEquals("Tech news today: chips are back", after.get("50160049")[1]);
        assertEquals("Tech news today: chips are back", rows("News").get("50160049")[1]);
        // The category list is unchanged by the resync.
        assertEquals(Arrays.asList("Latest", "News", "How To", "Phones"), column(resolver().query(
                CnetContent.DbCategory.CONTENT_URI, null, null, null, "_id"), "name"));
    }
}
