/*
 * Exercises the model singleton against the FeedServer, which is started once for the class. A
 * recorder listener collects events and failures; it is added before each test and removed after,
 * and JUnit makes a new instance per test, so both collections start empty. Each test starts its
 * loads and then runs the main looper through await until the expected events or callbacks arrive,
 * and any model failure ends the wait at once as an AssertionError. The tests cover start-up
 * loads, paging while the cursor formatter uses another time zone, date parsing, keyword search,
 * an article request followed by its body, and the status reported for an unknown slug.
 */
package com.belreren.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belreren.events.SearchListener;
import com.belreren.model.remote.ArticleResponse;
import com.belreren.model.remote.Category;
import com.belreren.model.remote.NewsItem;
import com.belreren.model.remote.ProductCategory;
import com.belreren.model.remote.RiverItem;
import com.belreren.net.Requests;
import com.belreren.net.RiverRequest;
import com.belreren.parsers.Parsers;
import com.evlalio.net.RemoteCallback;
import com.evlalio.net.RemoteException;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import stubserver.FeedServer;

/**
 * CnetModel as the app's Application sets it up (Toolkit.init), loading from the stand-in feed server.
 */
@RunWith(RobolectricTestRunner.class)
public class CnetModelTest {

	/**
	 * An EnumSet records whether each event has arrived, not how often; awaitEvents clears its own
	 * events first.
	 */
	private final Set<CnetModel.Event> changed = EnumSet.noneOf(CnetModel.Event.class);
	private final List<Throwable> failures = new ArrayList<Throwable>();
	private final CnetModel.ModelListener recorder = new CnetModel.ModelListener() {
		@Override
		public void onModelChanged(CnetModel source, CnetModel.Event event, Object data) {
			changed.add(event);
		}

		@Override
		public void onModelFailure(CnetModel source, CnetModel.Event event, Throwable e) {
			failures.add(e);
		}
	};
	private CnetModel model;

	@BeforeClass
	public static void startServer() {
		// Static, so it runs once before all tests of the class.
		FeedServer.start();
	}

	@Before
	public void listen() {
		model = CnetModel.getInstance();
		model.addListener(recorder);
	}

	@After
	public void stopListening() {
		model.removeListener(recorder);
	}

	@Test
	public void startUpLoadsFillTheModelAndReachTheirEvents() throws Exception {
		// Cleared first, because the singleton may still hold a selection from an earlier test.
		model.setSelectedNavigationItem(null);
		model.loadNavigation();
		model.loadHeaderItems();
		model.loadCurrentNews();
		model.loadTrackingMap();
		model.loadProductCategories();
		model.loadConfig(RuntimeEnvironment.getApplication().getPackageName());
		// Waits until all six events have arrived; a recorded failure stops the wait and fails the
		// test.
		awaitEvents(CnetModel.Event.NAVIGATION_CHANGED, CnetModel.Event.HEADER_TILES_CHANGED,
				CnetModel.Event.CURRENT_NEWS_ITEMS_CHANGED, CnetModel.Event.TRACKING_MAP,
				CnetModel.Event.PRODUCT_CATEGORIES_CHANGED, CnetModel.Event.CONFIG);
		assertTrue(failures.isEmpty());

		// The first category of the first navigation section.
		Category home = model.getNavigation().getSections().get(0).getCategories().getCategories().get(0);
		assertEquals("home", home.getId());
		assertFalse(model.getHeaderTiles().getItems().isEmpty());
		assertEquals(30, model.getCurrentNewsItems().getItemCount());
		assertTrue(model.getCurrentNewsItems().hasMoreDataAvailable());
		ProductCategory phones = model.getProductCategories().get(0);
		assertEquals("Phones", phones.getName());
		// the config answered for this app's bundle id
		assertEquals("/1000/app/android/loading", model.getConfig().getAds().getLoadingScreen().getAdUnitId());
	}

	@Test
	public void theNextRiverPageIsAppendedAfterTheFirstInAnyTimeZone() throws Exception {
		model.setSelectedNavigationItem(null);
		model.loadCurrentNews();
		awaitEvents(CnetModel.Event.CURRENT_NEWS_ITEMS_CHANGED);
		// Copied into a new list before paging, so the comparisons below see the first page as it
		// was.
		List<RiverItem> first = new ArrayList<RiverItem>(model.getCurrentNewsItems().getItems());
		int total = model.getCurrentNewsItems().getTotal();

		// a device in Tokyo (the paging cursor's formatter took the zone the device had)
		Field cursorFormat = RiverRequest.class.getDeclaredField("DATE_FORMAT");
		cursorFormat.setAccessible(true);
		SimpleDateFormat format = (SimpleDateFormat) cursorFormat.get(null);
		TimeZone zone = format.getTimeZone();
		format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		try {
			model.loadMoreNews();
			awaitEvents(CnetModel.Event.CURRENT_NEWS_ITEMS_APPENDED);
		} finally {
			format.setTimeZone(zone);
		}

		List<RiverItem> all = model.getCurrentNewsItems().getItems();
		// Expects both pages when the feed has that many items, else all of them: a total of 45
		// gives 45, and a total of 100 gives 60.
		assertEquals(Math.min(total, 60), all.size());
		assertEquals(first.get(0).getSlug(), all.get(0).getSlug());
		assertNotEquals(first.get(first.size() - 1).getSlug(), all.get(first.size()).getSlug());
		// The first appended item must be new, so the cursor neither restarted nor overlapped the
		// first page.
		assertFalse(slugs(first).contains(all.get(first.size()).getSlug()));
	}

	@Test
	public void aFeedTimeAtNoonIsReadAsNoon() {
		// A feed time with no zone must be read as UTC: the expected millis are those of the same
		// clock time marked Z.
		assertEquals(Instant.parse("2024-05-01T12:30:00Z").toEpochMilli(), Parsers.parseDate("2024-05-01 12:30:00.000").getTime());
	}

	@Test
	public void aKeywordSearchReturnsOnlyMatchingItems() throws Exception {
		final List<Object> results = new ArrayList<Object>();
		model.searchNews("pixelon", null, true, new SearchListener() {
			@Override
			public void onSearchResults(SearchResultSet<NewsItem> result) {
				results.add(result);
			}

			@Override
			public void onSearchFailure(RemoteException e) {
				results.add(e);
			}
		});
		// Either a result set or a RemoteException lands in results; the cast below expects the
		// result set.
		await(nonEmpty(results));

		@SuppressWarnings("unchecked")
		SearchResultSet<NewsItem> found = (SearchResultSet<NewsItem>) results.get(0);
		assertFalse(found.getItems().isEmpty());
		for (NewsItem item : found.getItems()) {
			// Compares in lower case, and the headline is the failure message.
			assertTrue(item.getHeadline(), item.getHeadline().toLowerCase().contains("pixelon"));
		}
		// The search also reaches the recorder as a model event.
		assertTrue(changed.contains(CnetModel.Event.CURRENT_SEARCH_ITEMS_CHANGED));
	}

	@Test
	public void anArticleRequestThenMergesTheBodyItPointsTo() throws Exception {
		final List<Object> answers = new ArrayList<Object>();
		// Requests is called directly, not through the model, so its outcome arrives only through
		// this callback.
		Requests.getArticleStory("pixelon-9-lineup-arrives-with-a-bigger-battery", collect(answers, ArticleResponse.class));
		await(nonEmpty(answers));
		ArticleResponse response = (ArticleResponse) answers.get(0);
		assertEquals("Pixelon 9 lineup arrives with a bigger battery", response.getArticle().getHeadline());

		final List<Object> bodies = new ArrayList<Object>();
		Requests.getBody(response, collect(bodies, String.class));
		await(nonEmpty(bodies));
		// The body is merged into the article here, by the test.
		response.getArticle().setBody((String) bodies.get(0));

		assertTrue(response.getArticle().getBody().contains("a new night mode that stacks several exposures"));
	}

	@Test
	public void anUnknownSlugReachesTheFailurePathWithTheServersStatus() throws Exception {
		final List<Object> answers = new ArrayList<Object>();
		Requests.getArticleStory("no-such-story", collect(answers, ArticleResponse.class));
		await(nonEmpty(answers));

		// the feed (v3) requests report the HTTP status; only the v2.4 ones read the error body
		RemoteException e = (RemoteException) answers.get(0);
		// The failure carries the server's HTTP status.
		assertEquals(404, e.getResponseCode());
	}

	/**
	 * One callback collects both outcomes, so a nonEmpty wait ends on success or failure alike,
	 * and the caller casts the first element.
	 */
	private static <T> RemoteCallback<T> collect(final List<Object> into, Class<T> type) {
		return new RemoteCallback<T>() {
			@Override
			public void onSuccess(T result) {
				into.add(result);
			}

			@Override
			public void onFailure(RemoteException e) {
				into.add(e);
			}
		};
	}

	private static List<String> slugs(List<RiverItem> items) {
		List<String> slugs = new ArrayList<String>();
		for (RiverItem item : items) slugs.add(item.getSlug());
		return slugs;
	}

	private void awaitEvents(final CnetModel.Event... events) throws Exception {
		// Removed first, so an event left from an earlier step in the same test cannot satisfy
		// this wait.
		for (CnetModel.Event event : events) changed.remove(event);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (CnetModel.Event event : events) {
					if (!changed.contains(event)) return false;
				}
				return true;
			}
		});
	}

	private Callable<Boolean> nonEmpty(final List<Object> list) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !list.isEmpty();
			}
		};
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	private void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// Ends when the condition holds or any failure has been recorded.
		while (!condition.call() && failures.isEmpty()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out; failures " + failures);
			Thread.sleep(10);
			// idle runs the tasks already due without moving virtual time forward, and the sleep
			// gives the background loads real time to answer.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The first recorded failure is rethrown as the cause, even when the condition also holds.
		if (!failures.isEmpty()) throw new AssertionError("model failure", failures.get(0));
	}
}
