/*
 * Checks search from end to end. After a sync, the suggestion provider is polled until its index
 * answers. A word typed into the search screen then lists the matching video under its category
 * prefix. Clicking the result opens the details screen with a global-search intent that carries
 * the video id, and that screen loads the video's description.
 */
package com.obrirel.apps.cnet.ui.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.obrirel.apps.cnet.R;
import com.obrirel.apps.cnet.TvScreens;
import com.obrirel.apps.cnet.TvTestApp;
import com.obrirel.apps.cnet.io.provider.VideoSearchProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.FeedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TvTestApp.class)
public class SearchActivityTest {

    @BeforeClass
    public static void startServer() {
        FeedServer.start();
    }

    /**
     * Builds the URI as the authority, then SearchManager's suggest query path, then the words.
     * Uri.encode escapes spaces and reserved characters, so a phrase stays a single path segment.
     */
    private static Cursor suggest(String words) {
        Uri uri = Uri.parse("content://" + VideoSearchProvider.AUTHORITY + "/"
                + SearchManager.SUGGEST_URI_PATH_QUERY + "/" + Uri.encode(words));
        return RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
    }

    @Test
    public void aWordOfTheHeadlineFindsTheVideoAndOpensItsDetails() throws Exception {
        TvScreens.sync();
        // The search index copies the synced videos when it is first opened, in the background.
        TvScreens.waitFor(() -> {
            Cursor c = suggest("mesh");
            if (c != null) c.close();
            return c != null;
        });

        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_box)).setText("Mesh");
        ListView results = (ListView) search.findViewById(R.id.search_results);
        // Results arrive asynchronously, so the list is polled until it has a child before any
        // text is read.
        TvScreens.waitFor(() -> results.getChildCount() > 0);

        List<String> texts = TvScreens.texts(search);
        assertTrue(texts.contains("How to set up a mesh Wi-Fi network"));
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("How To | ")));
        results.performItemClick(results.getChildAt(0), 0, results.getItemIdAtPosition(0));

        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The click sends the same action and extra as a system search result, so the details
        // screen has to find the video from its id alone.
        assertEquals("ACTION_GLOBAL_SEARCH", intent.getAction());
        assertEquals("50160056", intent.getStringExtra(SearchManager.EXTRA_DATA_KEY));

        final VideoDetailsActivity details = Robolectric.buildActivity(VideoDetailsActivity.class,
                intent).setup().get();
        TvScreens.waitFor(() -> TvScreens.texts(details).contains("From unboxing to full coverage."));
        assertTrue(TvScreens.texts(details).contains("How to set up a mesh Wi-Fi network"));
    }
}
