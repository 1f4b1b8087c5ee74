/*
 * Robolectric tests that start the app on a stub feed server and drive MainActivity the way a user
 * would, then compare what the screen shows with what the server serves. Each test gets a fresh
 * Screens from startApp, and tearDown puts the edition back to "us" before the screens are
 * destroyed. The tests read the expected headlines for a feed path with Screens.serverHeadlines
 * and the shown ones with Screens.shownHeadlines. Loading is asynchronous, so each expectation is
 * polled through Screens.await with a Callable that returns true once the condition holds. Some
 * tests send real touch sequences through Finger or MotionEvent so that a covering view or a fling
 * would change the outcome, where performClick would not.
 */
package com.belreren.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.Actions;
import com.belreren.EditionManager;
import com.belreren.Finger;
import com.belreren.controllers.SplashFragment;
import com.belreren.model.CnetModel;
import com.belreren.renderers.MenuItemRenderer;
import com.belreren.renderers.StoryItemRenderer;
import com.belreren.widgets.SortingOptionWidget;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrirel.apps.cnet.R;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.FeedServer;

/** J2–J5: the river, the menu, the edition switch and the sort dialog, each from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Created again before each test; startApp launches the activity through it, and destroyAll in
	 * tearDown closes what it opened.
	 */
	private Screens screens;
	private MainActivity main;

	@Before
	public void startApp() throws Exception {
		screens = new Screens();
		// Set before startApp so the activity is created and laid out in touch mode.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone's screen, used by a finger
		main = screens.startApp();
	}

	@After
	public void tearDown() throws Exception {
		// before the screens close: the edition's listeners reload, and the close waits for that
		EditionManager.getInstance().setEdition("us");
		screens.destroyAll();
	}

	@Test
	public void theRiverShowsTheServersHeadlinesPagesOnAtTheEndAndOpensAStory() throws Exception {
		List<String> tiles = Screens.serverHeadlines("/curated");
		List<String> shown = Screens.shownHeadlines(Screens.list(main), tiles);
		// At least two rows, so the next assertion also checks their order and not just a single
		// tile.
		assertTrue(shown.size() >= 2);
		assertEquals(tiles.subList(0, shown.size()), shown);

		// Latest: the river's first page, then the next one appended at its end
		final List<String> river = Screens.serverHeadlines("/river?limit=30&start=0");
		// The two pages use start=0 and start=30 with a limit of 30, so all holds the river in
		// server order, and any index at or past river.size() belongs to the second page.
		final List<String> all = new ArrayList<String>(river);
		all.addAll(Screens.serverHeadlines("/river?limit=30&start=30"));
		main.findViewById(R.id.riverNewsButton).performClick();
		// Seeing the first two river headlines at the top shows the Latest tab replaced the home
		// list before it is read.
		awaitRiver(river.subList(0, 2));
		final ListView list = Screens.list(main);

		// a tap opens the story at its place after the header tiles
		Screens.find(list, StoryItemRenderer.class).performClick();
		Intent story = shadowOf(main).getNextStartedActivity();
		assertEquals(StoryActivity.class.getName(), story.getComponent().getClassName());
		// Stories are indexed after the header tiles, so the first story row opens at
		// tiles.size(); with 5 tiles it opens at index 5.
		assertEquals(tiles.size(), story.getIntExtra("extraSelectedIndex", -1));

		// the list's scroll listener asks for the next page when its end is near
		Screens.await("the second page at the river's end", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Selecting the last row on each poll keeps the scroll listener firing as rows are
				// appended and the count grows.
				list.setSelection(list.getAdapter().getCount() - 1);
				List<String> end = Screens.shownHeadlines(list, all);
				// True once the first visible headline comes from the second page, for example
				// index 30 or more when the first page holds 30.
				return !end.isEmpty() && all.indexOf(end.get(0)) >= river.size();
			}
		});
		// in server order; a row kept for an ad that isn't shown repeats the story before it
		List<String> end = new ArrayList<String>();
		// Consecutive repeats collapse to one, so A, B, B, C becomes A, B, C before the order is
		// checked.
		for (String headline : Screens.shownHeadlines(list, all)) {
			if (end.isEmpty() || !end.get(end.size() - 1).equals(headline)) end.add(headline);
		}
		int at = all.indexOf(end.get(0));
		// The visible rows must form one unbroken run of the combined list, which proves the
		// second page was appended in order.
		assertEquals(all.subList(at, at + end.size()), end);
	}

	@Test
	public void aPullOnHomeReloadsTheFeaturedTiles() throws Exception {
		final CnetModel model = CnetModel.getInstance();
		// Only the reference is kept; a reload is detected by identity, when getHeaderTiles
		// returns a different object.
		final Object tiles = model.getHeaderTiles();
		PullToRefreshListView pull = Screens.find(main.getWindow().getDecorView(), PullToRefreshListView.class);
		// Each pair is an action and a y at x=100: a press at 10, moves to 400 and 800, and a
		// release at 800 drag the list 790 pixels down from its top.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 800}, {MotionEvent.ACTION_UP, 800}}) {
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
		}
		Screens.await("the featured tiles to reload", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return model.getHeaderTiles() != tiles;
			}
		});
	}

	@Test
	public void aMenuCategoryReloadsTheRiverWithItsItems() throws Exception {
		main.findViewById(R.id.menuBtn).performClick();
		menuItem("News").performClick();

		List<String> news = Screens.serverHeadlines("/river?topic=news");
		// Checked first so that waiting for the News headline proves a reload and can't pass on
		// the river that was already shown.
		assertNotEquals(Screens.serverHeadlines("/river?limit=30&start=0").get(0), news.get(0));
		awaitRiver(news.subList(0, 2));
		assertEquals("News", ((TextView) main.findViewById(R.id.navLabel)).getText().toString());
	}

	@Test
	public void aCategoryPickedWhileAnotherLoadsKeepsItsOwnStories() throws Exception {
		// The relay is given topic=news and 2000, so the News answer arrives late and Photos is
		// picked while it is still loading.
		HttpServer relay = Screens.slowFeed("topic=news", 2000);
		try {
			main.findViewById(R.id.menuBtn).performClick();
			menuItem("News").performClick();
			menuItem("Photos").performClick();
			List<String> photos = Screens.serverHeadlines("/river?contentTypes=content_gallery");
			awaitRiver(photos.subList(0, 2));
			// 2500 ms outlasts the 2000 the relay was given, so the late News answer has arrived
			// before the Photos rows and label are checked again.
			final long newsAnswered = System.currentTimeMillis() + 2500;
			Screens.await("News to answer", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return System.currentTimeMillis() > newsAnswered;
				}
			});
			assertEquals(photos.subList(0, 2), Screens.shownHeadlines(Screens.list(main), photos).subList(0, 2));
			assertEquals("Photos", ((TextView) main.findViewById(R.id.navLabel)).getText().toString());
		} finally {
			relay.stop(0);
			FeedServer.start(); // points the app at the server again
		}
	}

	@Test
	@Config(qualifiers = "w731dp-h411dp-land-xxhdpi") // rows this wide fill the list, so no first-load reload moves the banner
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the bar's real text height
	public void theEditionBannerLeavesFeaturedAndLatestClearOnTheFirstRiver() throws Exception {
		View buttons = main.findViewById(R.id.buttonBar);
		View bannerBar = ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
		assertTrue(bannerBar.isShown());
		int[] buttonsAt = new int[2], bannerAt = new int[2];
		buttons.getLocationInWindow(buttonsAt);
		bannerBar.getLocationInWindow(bannerAt);
		// The banner bar's top must lie at or below the button bar's bottom, so it does not cover
		// Featured and Latest.
		assertTrue(bannerAt[1] >= buttonsAt[1] + buttons.getHeight());

		View featured = main.findViewById(R.id.riverFeaturedButton);
		// A finger tap goes through touch dispatch, so a view lying over Featured would take it;
		// the edition staying "us" and Featured turning disabled show the tap reached the button.
		Finger.tap(main, featured);
		assertEquals("us", EditionManager.getInstance().getEdition());
		assertFalse(featured.isEnabled()); // Featured's own click: the shown tab is disabled
	}

	@Test
	public void theEditionSwitchReloadsNavigationBehindTheSplashDialog() throws Exception {
		final CnetModel model = CnetModel.getInstance();
		final Object navigationBefore = model.getNavigation();
		EditionManager.getInstance().setEdition("es");
		// Runs the pending fragment transactions now, so the splash dialog can be found by its tag
		// straight away.
		main.getSupportFragmentManager().executePendingTransactions();

		final Fragment splash = main.getSupportFragmentManager().findFragmentByTag(Actions.SPLASH_DIALOG.PAGETYPE);
		assertTrue(splash instanceof SplashFragment);
		assertTrue(((DialogFragment) splash).getDialog().isShowing());
		ImageView logo = (ImageView) splash.getView().findViewById(R.id.logo);
		// The logo being built from the "es" drawable shows the splash belongs to the edition just
		// chosen.
		assertEquals(R.drawable.cnet_logo_es, shadowOf(logo.getDrawable()).getCreatedFromResId());

		Screens.await("the navigation to reload", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return model.getNavigation() != navigationBefore;
			}
		});
		// Closing the dialog is another fragment transaction; it is run before the assertions that
		// the splash is gone.
		main.getSupportFragmentManager().executePendingTransactions();
		assertNull(main.getSupportFragmentManager().findFragmentByTag(Actions.SPLASH_DIALOG.PAGETYPE));
		assertFalse(splash.isAdded());
	}

	@Test
	public void anEditionSwitchWhoseNavigationFailsToLoadClosesTheSplashDialog() throws Exception {
		// With the server stopped the navigation load fails; finally starts it again so later
		// tests have a feed.
		FeedServer.stop();
		try {
			EditionManager.getInstance().setEdition("es");
			Screens.await("the splash to close after the failed load", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// Run on each poll, since the dialog is closed by a transaction that may still
					// be queued.
					main.getSupportFragmentManager().executePendingTransactions();
					return main.getSupportFragmentManager().findFragmentByTag(Actions.SPLASH_DIALOG.PAGETYPE) == null;
				}
			});
		} finally {
			FeedServer.start();
		}
	}

	@Test
	public void theSortChoiceReachesTheRiverRequest() throws Exception {
		main.findViewById(R.id.menuBtn).performClick();
		menuItem("Reviews").performClick();
		// Phones lies under Reviews, so the section is opened before the subcategory can be found.
		menuItem("Phones").performClick();
		List<String> phones = Screens.serverHeadlines("/productRiver?topic=phones");
		awaitRiver(phones.subList(0, 2));

		main.findViewById(R.id.sortingBtn).performClick();
		// Lets the main looper run the work queued by the click, so the dialog fragment is
		// attached under the tag "sort".
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment sort = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("sort");
		assertNotNull(sort);
		List<SortingOptionWidget> options = new ArrayList<SortingOptionWidget>();
		collect(sort.getView(), SortingOptionWidget.class, options);
		assertEquals(5, options.size());
		options.get(1).performClick(); // price, low to high

		List<String> byPrice = Screens.serverHeadlines("/productRiver?topic=phones&sort=lowPrice+asc");
		// Checked first so that the later wait proves the new sort reached the request rather than
		// matching the old order.
		assertNotEquals(phones.get(0), byPrice.get(0));
		awaitRiver(byPrice.subList(0, 2));
		// Picking an option also closes the dialog.
		assertFalse(sort.isAdded());
	}

	@Test
	@Config(qualifiers = "w731dp-h411dp-land-xxhdpi") // rows this wide fill the list, so no first-load reload rebuilds it below the bars
	public void aFingerOnThePhonesFiltersBarOpensFiltersAndSortOnceTheBannerIsClosed() throws Exception {
		Finger.tap(main, main.findViewById(R.id.menuBtn));
		menuItem("Reviews").performClick();
		menuItem("Phones").performClick();
		awaitRiver(Screens.serverHeadlines("/productRiver?topic=phones").subList(0, 1)); // a row fills the screen
		// The banner's close button is tapped before the bar, as the test name requires.
		Finger.tap(main, main.findViewById(R.id.close));
		shadowOf(main).clearNextStartedActivities(); // the sponsor splash the main screen started
		Finger.tap(main, main.findViewById(R.id.filterBtn));
		// Taps go through touch dispatch, so this checks a finger can reach the filters and sort
		// buttons, not only that they are clickable.
		assertEquals(FiltersActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Finger.tap(main, main.findViewById(R.id.sortingBtn));
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("sort"));
	}

	@Test
	@Config(qualifiers = "w411dp-h731dp-xxhdpi")
	public void aFingerOnEachRowOfARiverDraggedToItsEndOpensItsStory() throws Exception {
		Screens.await("the river dragged to its end", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = Screens.list(main); // the first load's reload may build a new list
				float x = list.getWidth() / 2f;
				long t = SystemClock.uptimeMillis();
				list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1500, 0));
				// A drag from y=1500 up to 300 in steps of 50; each move is stamped 1500 - y ms
				// after the press (50 ms at 1450, 1200 ms at 300) and the release at 1500 ms.
				for (int y = 1450; y >= 300; y -= 50) list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500 - y, MotionEvent.ACTION_MOVE, x, y, 0));
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, 300, 0));
				// Repeated until the list cannot scroll any further down.
				return !list.canScrollVertically(1);
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the fling ends: a tap on a flinging list only stops it
		ListView list = Screens.list(main);
		List<String> tiles = Screens.serverHeadlines("/curated");
		List<String> shown = Screens.shownHeadlines(list, tiles);
		// The home list ends with the curated tiles, so its last visible headline must be the last
		// tile.
		assertEquals(tiles.get(tiles.size() - 1), shown.get(shown.size() - 1));

		shadowOf(main).clearNextStartedActivities(); // the sponsor splash the main screen started
		List<Integer> expected = new ArrayList<Integer>(), opened = new ArrayList<Integer>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (!(list.getChildAt(i) instanceof StoryItemRenderer)) continue; // ad rows
			// The n-th story row shows shown.get(n), so its expected extra is that headline's
			// index in tiles; ad rows are skipped and do not advance n.
			expected.add(tiles.indexOf(shown.get(expected.size())));
			Finger.tap(main, list.getChildAt(i));
			Intent story = shadowOf(main).getNextStartedActivity();
			// A tap that starts nothing records null, so a missed row shows up in the compared
			// list instead of throwing here.
			opened.add(story == null ? null : story.getIntExtra("extraSelectedIndex", -1));
		}
		assertEquals(expected, opened);
	}

	/** Waits until the river's top story rows show these headlines. */
	private void awaitRiver(final List<String> expected) throws Exception {
		Screens.await("the river to show " + expected, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> shown = Screens.shownHeadlines(Screens.list(main), expected);
				// The screen may show more rows than expected; only its leading rows must match,
				// in order.
				return shown.size() >= expected.size() && shown.subList(0, expected.size()).equals(expected);
			}
		});
	}

	/** The menu's entry (section or subcategory) with this name. */
	private View menuItem(String name) {
		List<MenuItemRenderer> items = new ArrayList<MenuItemRenderer>();
		// The whole navigation view is searched, so a subcategory is found once its section has
		// been opened.
		collect(main.findViewById(R.id.navigation), MenuItemRenderer.class, items);
		for (MenuItemRenderer item : items) {
			// Rows without data are skipped; the first row whose name matches is returned.
			if (item.getData() != null && name.equals(item.getData().getName())) return item;
		}
		throw new AssertionError("no menu item " + name);
	}

	/**
	 * Depth first, with a view added before its children, so matches come out in layout order; the
	 * sort test counts options by that order.
	 */
	private static <V extends View> void collect(View view, Class<V> type, List<V> out) {
		if (type.isInstance(view)) out.add(type.cast(view));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
		}
	}
}
