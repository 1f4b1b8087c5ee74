/*
 * Drives SplashActivity under Robolectric through the Screens helper, whose constructor resets the
 * one-per-process model and starts counting loads, and whose destroyAll at each test's end closes
 * the screens and waits for those loads. The tests cover the normal path to a MainActivity with a
 * filled river, a relay that delays only product-category requests, sponsorship mode, where the
 * move-on depends only on virtual looper time, and an endpoint with nothing listening, which must
 * end the splash with a toast and no next screen. Two tests overwrite FeedServer.FEED_ENDPOINT,
 * and tearDown resets it.
 */
package com.belreren.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.belreren.model.CnetModel;
import com.belreren.model.remote.Config;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.obrirel.apps.cnet.BuildConfig;
import com.obrirel.apps.cnet.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.FeedServer;

/** J1: the launcher's splash, its model loads against the stand-in server, and the ways out of it. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Built anew for each test in setUp, so no listener, selection or failed-load flag carries
	 * over from an earlier test.
	 */
	private Screens screens;

	@Before
	public void setUp() {
		screens = new Screens();
	}

	@After
	public void tearDown() throws Exception {
		screens.destroyAll();
		// Runs after destroyAll, so loads still in flight finish against whatever endpoint the
		// test set, and @After runs even when the test failed.
		FeedServer.start(); // points the app at the server again
	}

	@Test
	public void theSplashShowsTheLogoAndSpinnerThenMovesToTheRiver() throws Exception {
		// Kept so its views can be checked now and its isFinishing later; startApp launches a
		// further SplashActivity of its own and follows that one.
		SplashActivity splash = screens.launch(SplashActivity.class, null);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.progressBar).getVisibility());
		assertTrue(splash.findViewById(R.id.logo).isShown());

		// Returns only once a MainActivity is up, not finishing, and has at least one list row,
		// destroying finishing screens along the way.
		MainActivity main = screens.startApp();

		assertTrue(splash.isFinishing());
		assertTrue(CnetModel.getInstance().isInitialized());
		// Checks the adapter's count, not only the rows already drawn.
		assertTrue(Screens.list(main).getAdapter().getCount() > 0);
	}

	@Test
	public void leavingOnTheRequiredLoadsMarksTheModelInitialised() throws Exception {
		// the product categories (not required) answer 1.5 s late, through a relay to the server
		HttpServer relay = Screens.slowFeed("productCategor", 1500);
		try {
			screens.launch(SplashActivity.class, null);
			// A one-element array lets the anonymous Callable hand the started intent back to the
			// test.
			final Intent[] next = {null};
			Screens.await("the splash to move on", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// getNextStartedActivity removes the intent from Robolectric's queue, so it is
					// kept here instead of being asked for again.
					next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
					return next[0] != null;
				}
			});
			assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
			assertTrue(CnetModel.getInstance().isInitialized());
		} finally {
			// Closes the relay's port even when an assertion fails; the endpoint property it set
			// is restored in tearDown.
			relay.stop(0);
		}
	}

	@Test
	public void inSponsorshipModeTheSplashShowsTheAdAndMovesOnAfterItsTimeout() {
		CnetModel.getInstance().setConfig(null); // no server config yet: the build's ad unit
		// The expected ad unit id and timeout come from this same BuildConfig unit.
		Config.Ads.AdUnit unit = BuildConfig.SPONSORSHIP_LOADING_SCREEN_DEFAULT_AD_UNIT;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
				.putExtra(SplashActivity.SPONSORSHIP_MODE, true);
		SplashActivity splash = screens.launch(SplashActivity.class, intent);

		ViewGroup container = (ViewGroup) splash.findViewById(R.id.sponsorshipBannerContainer);
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals(unit.getAdUnitId(), ((PublisherAdView) container.getChildAt(0)).getAdUnitId());

		// Idling to 100 ms short of the timeout, then 100 ms more, pins the move-on to the
		// timeout: with a timeout of T, nothing has started at T−100, and MainActivity has started
		// at T.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(unit.getTimeout() - 100)); // setting up took a frame
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aServerFailingEveryLoadEndsTheSplashWithErrNetSlow() throws Exception {
		// Binding port 0 and then closing it gives a local port with nothing listening, so every
		// load fails at connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty(FeedServer.FEED_ENDPOINT, "http://127.0.0.1:" + closed.getLocalPort() + "/feed");

		final SplashActivity splash = screens.launch(SplashActivity.class, null);
		// Waits on isFinishing rather than on a started activity, because this path must start
		// none.
		Screens.await("the splash to give up", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return splash.isFinishing();
			}
		});

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_net_slow), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
