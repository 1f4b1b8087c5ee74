package com.belreren.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belreren.Loads;
import com.belreren.model.CnetModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import stubserver.FeedServer;

/** What the screen tests share: the app brought up as the splash leaves it, launching, waiting, reading views. */
final class Screens {

	/**
	 * Static, so it spans tests; closeAll hands every screen opened so far to Loads.closeAll.
	 */
	private static final List<ActivityController<? extends Activity>> opened = new ArrayList<ActivityController<? extends Activity>>();

	private Screens() {
	}

	/** Starts the stand-in server and runs the splash screen's loads, then marks the model initialised as it does. */
	static CnetModel startApp() throws Exception {
		Loads.count();
		FeedServer.start();
		CnetModel model = CnetModel.getInstance();
		// The model outlives each test's Application: drop the earlier screens' listeners (as
		// Toolkit.clear does when the app closes) and what they left selected or signed in.
		model.clear();
		// The model outlives each test's Application, so the user, filters, sorting, search items
		// and section a test left would otherwise leak into the next one.
		model.setUser(null);
		model.setSelectedFilterOptions(null);
		model.setSelectedSortingOptions(null);
		model.setCurrentSearchItems(null);
		model.setSelectedNavigationItem(null, null);
		final Set<CnetModel.Event> done = EnumSet.noneOf(CnetModel.Event.class);
		CnetModel.ModelListener listener = new CnetModel.ModelListener() {
			@Override
			public void onModelChanged(CnetModel source, CnetModel.Event event, Object data) {
				done.add(event);
			}

			@Override
			public void onModelFailure(CnetModel source, CnetModel.Event event, Throwable e) {
				// Throws from the listener so a failed load is not mistaken for a slow one.
				throw new AssertionError("start-up load failed: " + event, e);
			}
		};
		model.addListener(listener);
		model.loadNavigation();
		model.loadHeaderItems();
		model.loadCurrentNews();
		model.loadTrackingMap();
		// Loaded like the splash does, though its event is not among those awaited below.
		model.loadHtmlTemplates();
		model.loadProductCategories();
		model.loadConfig(RuntimeEnvironment.getApplication().getPackageName());
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return done.containsAll(EnumSet.of(CnetModel.Event.NAVIGATION_CHANGED, CnetModel.Event.HEADER_TILES_CHANGED,
						CnetModel.Event.CURRENT_NEWS_ITEMS_CHANGED, CnetModel.Event.TRACKING_MAP,
						CnetModel.Event.PRODUCT_CATEGORIES_CHANGED, CnetModel.Event.CONFIG));
			}
		});
		// Removed before returning so this start-up listener does not hear the test's own events.
		model.removeListener(listener);
		// Set last, only after every awaited load has reported.
		model.setInitialized(true);
		return model;
	}

	static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return start(Robolectric.buildActivity(type, intent)).get();
	}

	/** Sets the screen up; closeAll() closes it. */
	static <T extends Activity> ActivityController<T> start(ActivityController<T> screen) {
		// Added before setup, so a screen whose setup throws is still closed by closeAll.
		opened.add(screen);
		return screen.setup();
	}

	/** The test's end: closes the screens it opened and waits for the loads it started, so none runs on in the next test. */
	static void closeAll() throws Exception {
		Loads.closeAll(opened);
	}

	/** The activity this one started last, built and shown from the intent it sent. */
	static Intent nextStarted(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		return next;
	}

	/** Runs the main looper (and lets the server's threads answer) until the condition holds, for at most ten seconds. */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// Runs what is already posted before the first check, so a condition met by queued work
		// passes without sleeping.
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call()) {
			// Wall-clock limit of ten seconds from the call.
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs what the main looper holds now. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The visible texts of a view tree, in order. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not VISIBLE, GONE or INVISIBLE, hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Texts are trimmed; blank ones are left out.
			if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
		}
	}

	/** The texts of each row a list's adapter gives, header rows included, built through the adapter's own row views. */
	static List<List<String>> rows(android.widget.ListView list) {
		List<List<String>> rows = new ArrayList<List<String>>();
		android.widget.ListAdapter adapter = list.getAdapter();
		// A list with no adapter gives an empty result.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			List<String> row = texts(adapter.getView(i, null, list));
			if (!row.isEmpty()) rows.add(row);
		}
		return rows;
	}

	/** The texts of the rows a list has laid out on the screen. */
	static List<List<String>> shownRows(android.widget.ListView list) {
		List<List<String>> rows = new ArrayList<List<String>>();
		// Only children laid out on the screen count; rows scrolled away or not yet drawn are
		// missing.
		for (int i = 0; i < list.getChildCount(); i++) {
			List<String> row = texts(list.getChildAt(i));
			if (!row.isEmpty()) rows.add(row);
		}
		return rows;
	}

	/** The first view of the type under the root, or null. */
	static <V extends View> V find(View root, Class<V> type) {
		// The root itself counts; the search is depth-first and stops at the first match.
		if (type.isInstance(root)) return type.cast(root);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				V found = find(group.getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
