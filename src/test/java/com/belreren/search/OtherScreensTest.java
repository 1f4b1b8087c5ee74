/*
 * Robolectric tests for screens reached from the menu or from About: a menu entry with a URL, a
 * category's guide button, About's feedback, terms and share buttons, and the profile of a
 * signed-in user. Each test gets the model from Screens.startApp before it runs and closes its
 * screens after. Navigation goes through real clicks. The intent each click sends is read with
 * Screens.nextStarted and built into the next activity with Screens.launch. Menu entries are found
 * by a depth-first walk over the navigation view that matches each MenuItemRenderer's data by
 * name.
 */
package com.belreren.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belreren.Actions;
import com.belreren.activities.AboutActivity;
import com.belreren.activities.BuyingGuideActivity;
import com.belreren.activities.MainActivity;
import com.belreren.activities.ProfileActivity;
import com.belreren.activities.WebViewActivity;
import com.belreren.controllers.EmbeddedViewFragment;
import com.belreren.model.CnetModel;
import com.belreren.model.remote.NavigationItem;
import com.belreren.renderers.MenuItemRenderer;
import com.obrirel.apps.cnet.BuildConfig;
import com.obrirel.apps.cnet.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** J7, J10, J11, J13: the web page, the buying guide, About and the profile, each as the user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	/**
	 * The shared model as startApp returns it. The profile test signs in through it.
	 */
	private CnetModel model;

	@Before
	public void start() throws Exception {
		model = Screens.startApp();
	}

	@After
	public void closeScreens() throws Exception {
		Screens.closeAll();
	}

	@Test
	public void aMenuItemWithAUrlOpensItsPage() throws Exception {
		MainActivity main = Screens.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.menuBtn).performClick();
		// The item's data is read before the click, so the expected URL comes from the same
		// NavigationItem the renderer holds.
		NavigationItem forums = menuItem(main, "Forums").getData();
		menuItem(main, "Forums").performClick();

		WebViewActivity page = Screens.launch(WebViewActivity.class, Screens.nextStarted(main));
		// Runs the pending main-looper work, so the page's WebView has issued its load before the
		// URL is read.
		Screens.idle();
		// the item's page on the site, with the parameters the app adds to the site's pages
		WebView web = Screens.find(page.getWindow().getDecorView(), WebView.class);
		// The expected URL is the item's URL, then a question mark, then url_params. For example,
		// a page URL u and parameters p give u?p.
		assertEquals(forums.getUrl() + "?" + page.getString(R.string.url_params), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void theGuideButtonOpensTheCategorysBuyingGuide() throws Exception {
		MainActivity main = Screens.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.menuBtn).performClick();
		// Clicking Reviews renders its subcategories. Laptops can only be found once it has been
		// rendered.
		menuItem(main, "Reviews").performClick();
		menuItem(main, "Laptops").performClick();
		Screens.idle();
		View guide = main.findViewById(R.id.guideBtn);
		// The idle above runs the selection's pending work before the button's enabled state is
		// read.
		assertTrue(guide.isEnabled());
		guide.performClick();

		final BuyingGuideActivity shown = Screens.launch(BuyingGuideActivity.class, Screens.nextStarted(main));
		Screens.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Screens.texts(shown.getWindow().getDecorView()).contains("The best budget laptops for students");
			}
		});
	}

	@Test
	public void aboutShowsTheVersionMailsFeedbackAndOpensTheTermsInTheOverlay() throws Exception {
		AboutActivity about = Screens.launch(AboutActivity.class, new Intent(RuntimeEnvironment.getApplication(), Actions.ABOUT.CLASS));
		// app_name_x, formatted with the build's version name, must be among the screen's visible
		// texts.
		assertTrue(Screens.texts(about.getWindow().getDecorView())
				.contains(about.getString(R.string.app_name_x, BuildConfig.VERSION_NAME)));

		about.findViewById(R.id.feedbackBtn).performClick();
		// Feedback goes through a chooser that wraps an ACTION_SEND. Its recipient array must hold
		// exactly the feedback_email string.
		Intent chooser = Screens.nextStarted(about);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {about.getString(R.string.feedback_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		about.findViewById(R.id.termsBtn).performClick();
		Screens.idle();
		// The terms open inside this activity, as an EmbeddedViewFragment in the container, rather
		// than as a new activity.
		assertTrue(about.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EmbeddedViewFragment);
		WebView terms = Screens.find(about.findViewById(R.id.embeddedContainer), WebView.class);
		assertEquals(about.getString(R.string.terms_url) + "?" + about.getString(R.string.url_params),
				shadowOf(terms).getLastLoadedUrl());
	}

	@Test
	public void aboutsShareOffersThePlainTextMessageToTheApps() throws Exception {
		AboutActivity about = Screens.launch(AboutActivity.class, new Intent(RuntimeEnvironment.getApplication(), Actions.ABOUT.CLASS));

		about.findViewById(R.id.shareBtn).performClick();
		Intent chooser = Screens.nextStarted(about);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(about.getString(R.string.msg_share_message), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theProfileOpensForASignedInUserAndItsBackButtonClosesIt() throws Exception {
		// Signs in through the model directly, not through the sign-in screen. The profile is
		// opened only after getUser turns non-null.
		model.signin("techfan@example.com", "secret1", false);
		Screens.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return model.getUser() != null;
			}
		});

		ProfileActivity profile = Screens.launch(ProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), Actions.PROFILE.CLASS));
		View back = profile.findViewById(R.id.navBar).findViewById(R.id.backBtn);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		// The back button finishes the profile activity itself instead of starting another screen.
		assertTrue(profile.isFinishing());
	}

	/** The menu's entry (section or subcategory) with this name. */
	private static MenuItemRenderer menuItem(MainActivity main, String name) {
		// The search starts at the navigation view, so the menu must already be open and laid out.
		// An unknown name fails with that name in the message.
		MenuItemRenderer found = find(main.findViewById(R.id.navigation), name);
		if (found == null) throw new AssertionError("no menu item " + name);
		return found;
	}

	/**
	 * Walks depth-first, a view before its children, and returns the first renderer whose data
	 * name equals the name. Renderers with null data are skipped, and the result is null when
	 * nothing matches.
	 */
	private static MenuItemRenderer find(View view, String name) {
		if (view instanceof MenuItemRenderer && ((MenuItemRenderer) view).getData() != null
				&& name.equals(((MenuItemRenderer) view).getData().getName())) return (MenuItemRenderer) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				MenuItemRenderer found = find(((ViewGroup) view).getChildAt(i), name);
				if (found != null) return found;
			}
		return null;
	}
}
