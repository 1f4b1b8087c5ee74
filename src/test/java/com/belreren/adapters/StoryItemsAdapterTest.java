/*
 * Checks how StoryItemsAdapter maps its rows to stories with ad rows mixed in. One test builds
 * rivers of every size from 1 to 200 and, using isAd and getItem, checks that the non-ad rows give
 * back the stories in order, with none lost or doubled. The other turns off the process-wide
 * isInitiallyLoaded flag, registers an inline ad unit with AdManager, draws each row of one- and
 * two-story rivers, and checks that the single ad row comes after the stories. items(n) builds
 * article stories headed "story 0" and so on, and headline() finds a story row by that prefix.
 */
package com.belreren.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belreren.ads.AdManager;
import com.belreren.model.AssetType;
import com.belreren.model.remote.AdUnitIds;
import com.belreren.model.remote.NewsItem;
import com.belreren.model.remote.RiverItem;
import com.obrirel.apps.cnet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The river's rows: its stories with the ad rows between them, as the adapter counts and maps them. */
@RunWith(RobolectricTestRunner.class)
public class StoryItemsAdapterTest {

	@Test
	public void everyStoryIsReachableOnceWhateverTheRiversSize() {
		// Every size up to 200 is tried, so any size where the ad spacing skips or repeats a story
		// fails, and the failure message gives its n.
		for (int n = 1; n <= 200; n++) {
			List<NewsItem> items = items(n);
			StoryItemsAdapter adapter = new StoryItemsAdapter(RuntimeEnvironment.getApplication(), items);
			List<NewsItem> shown = new ArrayList<NewsItem>();
			for (int row = 0; row < adapter.getCount(); row++) {
				if (!adapter.isAd(row)) shown.add(adapter.getItem(row));
			}
			// List equality checks both order and count, so a missing, doubled or reordered story
			// fails.
			assertEquals("stories of a river of " + n, items, shown);
		}
	}

	@Test
	public void beforeTheFirstLoadAOneOrTwoStoryRiverDrawsEachStoryOnceThenAnAd() throws Exception {
		// Reflection is needed because the flag is a private static field.
		Field loaded = StoryItemsAdapter.class.getDeclaredField("isInitiallyLoaded");
		loaded.setAccessible(true);
		loaded.set(null, false); // the state is shared by every adapter of the process
		AdUnitIds ids = new AdUnitIds(); // as the feeds that bring the stories hand them on
		ids.setInline(Collections.singletonList("/1000/app/android/river"));
		AdManager.loadAdUnitId(ids);
		for (int n = 1; n <= 2; n++) {
			StoryItemsAdapter adapter = new StoryItemsAdapter(RuntimeEnvironment.getApplication(), items(n));
			List<String> rows = new ArrayList<String>();
			for (int row = 0; row < adapter.getCount(); row++) {
				// A null convertView and a null parent make each row inflate anew.
				View view = adapter.getView(row, null, null);
				rows.add(view.getId() == R.id.adContainer ? "ad" : headline(view));
			}
			// For n = 1 the adapter must give 2 rows, "story 0" then "ad"; for n = 2 it must give
			// 3 rows, ending with the ad.
			assertEquals(n == 1 ? Arrays.asList("story 0", "ad") : Arrays.asList("story 0", "story 1", "ad"), rows);
		}
	}

	private static String headline(View view) {
		// Depth-first search that returns the first TextView whose text starts with "story", or
		// null when the row holds none.
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith("story")) return ((TextView) view).getText().toString();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String headline = headline(((ViewGroup) view).getChildAt(i));
			if (headline != null) return headline;
		}
		return null;
	}

	private static List<NewsItem> items(int n) {
		List<NewsItem> items = new ArrayList<NewsItem>();
		for (int i = 0; i < n; i++) {
			RiverItem item = new RiverItem();
			item.setAssetType(AssetType.ARTICLE.ID);
			item.setHeadline("story " + i);
			items.add(item);
		}
		return items;
	}
}
