package com.belreren.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.Loads;
import com.belreren.libtp.cnet284.LibTPCnetAppHavingNetworkIssues;
import com.belreren.model.CnetModel;
import com.belreren.renderers.StoryItemRenderer;
import com.belreren.views.StoryItemsView;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import stubserver.FeedServer;

/**
 * The phone app's screens as the activity tests drive them: launched under Robolectric against the
 * stand-in feed server, the main looper run while the real loads (background threads, real HTTP)
 * come back.
 */
final class Screens {

	/**
	 * Every screen launched in this test, so destroyAll() can close the ones still open.
	 */
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

	/** The model and the network-trouble flag are one per process: drops what earlier tests left in them (listeners, selection, a failed load). */
	Screens() {
		// Counting starts before any screen launches, so the first screen's loads are counted too.
		Loads.count();
		FeedServer.start();
		CnetModel model = CnetModel.getInstance();
		model.clear();
		LibTPCnetAppHavingNetworkIssues.reset();
		model.setInitialized(false);
		model.setSelectedFilterOptions(null);
		model.setSelectedSortingOptions(null);
		model.setOnlyBest(false);
		model.setSelectedNavigationItem(null, null);
		// These are static flags on StoryItemsView, shared by the process, so they are set again
		// for every test.
		StoryItemsView.doLoadHeaders(true);
		StoryItemsView.doLoadNews(false);
	}

	<T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> c = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
		controllers.add(c);
		// setup() takes the activity through create, start and resume, and makes it visible.
		return c.setup().get();
	}

	/**
	 * Launches SplashActivity and follows the screens it starts until a MainActivity stays up. As
	 * Android does, a finishing screen is destroyed once the next one is up.
	 */
	MainActivity startApp() throws Exception {
		// Held in an array so the callable can replace it.
		final Activity[] current = {launch(SplashActivity.class, null)};
		await("MainActivity up", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Each poll takes at most one started activity from the application's queue.
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next != null) current[0] = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
				// Iterates over a copy because destroy() removes from controllers.
				for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(controllers)) {
					if (c.get().isFinishing()) destroy(c);
				}
				// Done only when MainActivity is up, not finishing, and its list has at least one
				// row.
				return current[0] instanceof MainActivity && !current[0].isFinishing() && list(current[0]).getChildCount() > 0;
			}
		});
		return (MainActivity) current[0];
	}

	/** The test's end: closes the screens it opened and waits for the loads it started, so none runs on in the next test. */
	void destroyAll() throws Exception {
		Loads.closeAll(controllers);
	}

	private void destroy(ActivityController<? extends Activity> c) {
		// Removed first, so destroyAll() does not close this screen a second time.
		controllers.remove(c);
		c.pause().stop().destroy();
	}

	/** Runs the main looper (a frame at a time) until the condition holds, for at most 15 s. */
	static void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			// The condition is checked before any idling, so a condition already true returns at
			// once.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(10);
			// The sleep lets the background loads run in real time. Each 16 ms of looper time is
			// about one frame at 60 Hz.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	/** The river's list in a MainActivity. */
	static ListView list(Activity activity) {
		return find(activity.getWindow().getDecorView(), ListView.class);
	}

	static <V extends View> V find(View view, Class<V> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				V found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		// Null when nothing in the tree matches.
		return null;
	}

	static List<String> texts(View view, List<String> out) {
		// A hidden or gone view's whole subtree is skipped, so hidden text is never counted.
		if (view.getVisibility() != View.VISIBLE) return out;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
		}
		return out;
	}

	/** The story rows the list shows, top to bottom: each row's text that is one of the known headlines. */
	static List<String> shownHeadlines(ListView list, List<String> known) {
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (!(row instanceof StoryItemRenderer)) continue; // ad rows
			// Falls back to the row's printed visible texts, so a row with no known headline still
			// gives a readable entry that fails the comparison.
			String headline = String.valueOf(texts(row, new ArrayList<String>()));
			for (String text : texts(row, new ArrayList<String>())) {
				// The last known text in the row wins.
				if (known.contains(text)) headline = text;
			}
			shown.add(headline);
		}
		return shown;
	}

	/** The headlines the server answers for a feed path, in its order (asked directly, not through the app). */
	static List<String> serverHeadlines(String feedPath) throws Exception {
		// Asks the server directly, past any relay that slowFeed set up.
		InputStream in = new URL(FeedServer.start().baseUrl() + "/feed" + feedPath).openStream();
		JsonNode root;
		try {
			root = new ObjectMapper().readTree(in);
		} finally {
			in.close();
		}
		// River feeds nest their items under "river"; other feeds have them at the root.
		JsonNode items = root.has("river") ? root.path("river").path("items").path("item") : root.path("items").path("item");
		List<String> headlines = new ArrayList<String>();
		for (JsonNode item : items) headlines.add(item.path("headline").asText());
		return headlines;
	}

	/** Points the app at a relay to the server that answers the paths containing {@code slow} this late. */
	static HttpServer slowFeed(final String slow, final long millis) throws IOException {
		final String server = FeedServer.start().baseUrl();
		// Port 0 lets the system pick a free port, on the loopback address only.
		HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		relay.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					// An interrupted delay keeps the interrupt flag and still forwards the
					// request.
					if (ex.getRequestURI().toString().contains(slow)) Thread.sleep(millis);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				HttpURLConnection c = (HttpURLConnection) new URL(server + ex.getRequestURI()).openConnection();
				// Error answers are passed on as well, with the server's own status.
				InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				// read() returns -1 at the end. It returns 0 only for an empty buffer, which this
				// buffer never is.
				for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
				in.close();
				// The body is fully read first, so its length is known and the response is sent
				// with a fixed length.
				ex.sendResponseHeaders(c.getResponseCode(), body.size());
				ex.getResponseBody().write(body.toByteArray());
				ex.close();
			}
		});
		// HttpServer's default runs handlers on its dispatcher thread, so one delayed request
		// would hold up every other request.
		relay.setExecutor(Executors.newCachedThreadPool());
		relay.start();
		// The caller stops the relay and calls FeedServer.start() to point the app at the server
		// again.
		System.setProperty(FeedServer.FEED_ENDPOINT, "http://127.0.0.1:" + relay.getAddress().getPort() + "/feed");
		return relay;
	}
}
