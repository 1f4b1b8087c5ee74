/*
 * Robolectric tests of SearchActivity. Typing into its field fills the suggestion list, the
 * editor's search action fills the results list, the reviews toggle narrows the results, and a tap
 * on a result starts StoryActivity. openSearch runs Screens.startApp and opens a fresh screen for
 * each test, and closeScreens tears it down. The lists fill asynchronously, so each check first
 * polls with Screens.await until rows appear. Rows are read through the adapter's own views,
 * except when picking the row to tap, which comes from the laid-out children.
 */
package com.belreren.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.activities.SearchActivity;
import com.belreren.activities.StoryActivity;
import com.belreren.views.SearchResultsView;
import com.obrirel.apps.cnet.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/** J8: SearchActivity as the river's search button opens it, against the stand-in feed and suggest server. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/**
	 * Set fresh for each test in openSearch.
	 */
	private SearchActivity search;
	private EditText field;

	@Before
	public void openSearch() throws Exception {
		Screens.startApp();
		search = Screens.launch(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		field = (EditText) search.findViewById(R.id.searchField);
	}

	@After
	public void closeScreens() throws Exception {
		Screens.closeAll();
	}

	@Test
	public void typingAPrefixListsTheSuggestionsThatStartWithIt() throws Exception {
		// Setting the text alone, with no search action, is what fills the suggestion list in this
		// test.
		field.setText("kes");
		final ListView list = Screens.find(search.findViewById(R.id.predictiveWordsView), ListView.class);
		List<List<String>> rows = awaitRows(list);

		// Each row's first text must start with the typed prefix, compared in lower case.
		for (List<String> row : rows) assertTrue(row.toString(), row.get(0).toLowerCase().startsWith("kes"));
		assertTrue(rows.toString(), rows.toString().toLowerCase().contains("kestrel z50"));
	}

	@Test
	public void aSearchListsOnlyMatchingItemsAndTheTypeToggleNarrowsThem() throws Exception {
		field.setText("pixelon");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SearchResultsView results = (SearchResultsView) search.findViewById(R.id.searchResults);
		ListView list = Screens.find(results, ListView.class);
		List<List<String>> all = awaitRows(list);

		// Screens.rows drops rows with no visible text, so this counts only rows that show
		// something.
		assertEquals(5, all.size());
		for (List<String> row : all) assertTrue(row.toString(), row.get(0).toLowerCase().contains("pixelon"));
		String header = ((TextView) results.findViewById(R.id.searchText)).getText().toString();
		// The header must begin with the count and a space and contain the term in double quotes.
		// For 5 results on pixelon it starts with "5 " and contains "pixelon" with its quotes.
		assertTrue(header, header.startsWith("5 ") && header.contains("\"pixelon\""));

		search.findViewById(R.id.reviewsBtn).performClick();
		// Waits for exactly two rows. The rows are rebuilt on every poll.
		Screens.await(rowCount(list, 2));
		for (List<String> row : Screens.rows(list)) {
			assertTrue(row.toString(), row.get(0).toLowerCase().contains("pixelon"));
			// Each row's second text must start with review.
			assertTrue(row.toString(), row.get(1).toLowerCase().startsWith("review"));
		}
	}

	@Test
	public void tappingTheFirstResultOpensItsStory() throws Exception {
		field.setText("pixelon");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = Screens.find(search.findViewById(R.id.searchResults), ListView.class);
		awaitRows(list);
		Screens.idle();
		View first = null;
		// Walks the laid-out children from last to first, so first ends as the lowest-index child
		// that has visible text. Children with no visible text are skipped.
		for (int i = list.getChildCount() - 1; i >= 0; i--) {
			if (!Screens.texts(list.getChildAt(i)).isEmpty()) first = list.getChildAt(i);
		}
		// Converts the child into its adapter position, which performItemClick needs along with
		// the item id.
		int pos = list.getPositionForView(first);
		list.performItemClick(first, pos, list.getItemIdAtPosition(pos));

		Intent story = shadowOf(search).getNextStartedActivity();
		assertEquals(StoryActivity.class.getName(), story.getComponent().getClassName());
		// The chosen result must reach the story as index 0 under extraSelectedIndex. The -1
		// default shows up when the extra is missing.
		assertEquals(0, story.getIntExtra("extraSelectedIndex", -1));
	}

	/**
	 * Waits until the adapter yields at least one non-empty row, then reads the rows once more to
	 * return them.
	 */
	private static List<List<String>> awaitRows(final ListView list) throws Exception {
		Screens.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !Screens.rows(list).isEmpty();
			}
		});
		return Screens.rows(list);
	}

	private static Callable<Boolean> rowCount(final ListView list, final int n) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Screens.rows(list).size() == n;
			}
		};
	}
}
