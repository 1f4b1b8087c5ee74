/*
 * Robolectric tests for the story screens a river tap opens: an article body, review tabs and
 * specs, gallery paging and its tablet strip, the comments and review overlays, the error for an
 * unknown story, and the video player with its ad. FeedServer starts once for the class. Before
 * each test the model loads header tiles, river and HTML templates, and a plain Activity serves as
 * the context the story intents are built from. Each test builds StoryActivity from the intent
 * openFromRiver makes, then polls with await until a value appears. Every controller set up goes
 * into opened, so stopListening can hand all of them to Loads.closeAll.
 */
package com.belreren.stories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belreren.Finger;
import com.belreren.Loads;
import com.belreren.activities.CbsPlayerActivity;
import com.belreren.activities.StoryActivity;
import com.belreren.adapters.StoryPageAdapter;
import com.belreren.controllers.CommentFragment;
import com.belreren.controllers.EmbeddedViewFragment;
import com.belreren.controllers.ReviewsFragment;
import com.belreren.libtpapp.util.LibTPAppIntentHelper;
import com.belreren.model.AssetType;
import com.belreren.model.CnetModel;
import com.belreren.model.remote.AssetItem;
import com.belreren.model.remote.Attribute;
import com.belreren.model.remote.NewsItem;
import com.belreren.model.remote.ReviewStoryResponse;
import com.belreren.model.remote.RiverItem;
import com.belreren.model.remote.VideoMedia;
import com.belreren.model.remote.VideoStoryResponse;
import com.belreren.net.Requests;
import com.belreren.renderers.ArticleStoryRenderer;
import com.belreren.views.ReviewsSpecsView;
import com.belreren.webkit.CommentsWebView;
import com.belreren.webkit.StoryWebView;
import com.evlalio.android.Resource;
import com.evlalio.android.view.HorzListView;
import com.evlalio.android.view.LoadingPanel;
import com.evlalio.net.RemoteCallback;
import com.evlalio.net.RemoteException;
import com.obrirel.apps.cnet.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.FeedServer;

/**
 * The story jobs as a user reaches them: a river tap opens StoryActivity (the intent MainActivity
 * builds, so the pager uses its default adapter factory over the model's header tiles and river),
 * whose page loads its asset from the stand-in feed server.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryJobsTest {

	/**
	 * Events the recorder has seen in this test instance. loadTheRiver waits on it.
	 */
	private final Set<CnetModel.Event> loaded = EnumSet.noneOf(CnetModel.Event.class);
	/**
	 * Added before each test and removed after it. Any failed model load throws from this
	 * callback.
	 */
	private final CnetModel.ModelListener recorder = new CnetModel.ModelListener() {
		@Override
		public void onModelChanged(CnetModel source, CnetModel.Event event, Object data) {
			loaded.add(event);
		}

		@Override
		public void onModelFailure(CnetModel source, CnetModel.Event event, Throwable e) {
			throw new AssertionError("model load failed: " + event, e);
		}
	};
	/**
	 * A plain Activity, used only as the context for story intents.
	 */
	private Activity river;
	/**
	 * Controllers this test has set up, in order, for Loads.closeAll.
	 */
	private final List<ActivityController<? extends Activity>> opened = new ArrayList<ActivityController<? extends Activity>>();

	@BeforeClass
	public static void startServer() {
		// Runs once for the class. servedAd calls FeedServer.start() again to read its base URL.
		FeedServer.start();
	}

	/** The splash's part: the river, header tiles and HTML templates are in the model. */
	@Before
	public void loadTheRiver() throws Exception {
		Loads.count();
		CnetModel model = CnetModel.getInstance();
		model.addListener(recorder);
		// Clears any navigation item a previous test left selected before the river loads.
		model.setSelectedNavigationItem(null);
		model.loadHeaderItems();
		model.loadCurrentNews();
		model.loadHtmlTemplates();
		// Waits until all three events have arrived. The recorder only adds, so their order does
		// not matter.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return loaded.containsAll(EnumSet.of(CnetModel.Event.HEADER_TILES_CHANGED,
						CnetModel.Event.CURRENT_NEWS_ITEMS_CHANGED, CnetModel.Event.HTML_TEMPLATES_LOAD));
			}
		});
		// Marks the model initialised after the loads, in the order Screens.startApp also keeps.
		model.setInitialized(true);
		// Goes through open, so this activity is closed after the test too.
		river = open(Robolectric.buildActivity(Activity.class));
	}

	/** Closes the screens the test opened and waits for the loads it started, so none runs on in the next test. */
	@After
	public void stopListening() throws Exception {
		CnetModel.getInstance().removeListener(recorder);
		Loads.closeAll(opened);
	}

	@Test
	public void anArticleShowsItsHeadlineAndTheBodyMergedIntoTheTemplate() throws Exception {
		NewsItem item = firstOnRiver(AssetType.ARTICLE);
		final StoryActivity story = openFromRiver(item);

		// Waits until the article's StoryWebView has received non-empty HTML through
		// loadDataWithBaseURL.
		StoryWebView web = awaitArticleBody(story);
		final TextView headline = findText(story.getWindow().getDecorView(), item.getHeadline());
		// drawn on the screen, not clipped away by its panel
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getGlobalVisibleRect is false while the view is wholly clipped or not yet laid
				// out, so the wait ends once some part of it is on screen.
				return headline.getGlobalVisibleRect(new Rect());
			}
		});
		// The article renderer's loading panel must be GONE once the body is in.
		assertEquals(View.GONE, find(find(currentPage(story), ArticleStoryRenderer.class), LoadingPanel.class).getVisibility());
		String html = loadedData(web);
		// the body page's content sits in the template's story block, the author block is filled
		assertTrue(html, html.matches("(?s).*<div class=\"story\"><p>[^<]+</p>.*"));
		assertTrue(html, html.matches("(?s).*<div class=\"name\">[^<]+</div>.*"));
		// Any ${ left in the page would be a placeholder the merge did not fill.
		assertTrue(html, !html.contains("${"));
	}

	@Test
	public void aReviewsTabsSwitchAndTheSpecsTabListsTheProductsSpecs() throws Exception {
		NewsItem item = firstOnRiver(AssetType.REVIEWS);
		final StoryActivity story = openFromRiver(item);
		// The specs button counts only once it exists and is VISIBLE. Until then the callable
		// returns null and await keeps polling.
		final View specsBtn = await(new Callable<View>() {
			@Override
			public View call() {
				View page = currentPage(story);
				View b = page != null ? page.findViewById(R.id.specsBtn) : null;
				return b != null && b.getVisibility() == View.VISIBLE ? b : null;
			}
		});
		ViewFlipper flipper = find(currentPage(story), ViewFlipper.class);
		// The flipper starts on child 0, before the specs tab is chosen.
		assertEquals(0, flipper.getDisplayedChild());

		specsBtn.performClick();
		idle();

		View shown = flipper.getCurrentView();
		assertTrue(shown.getClass().getName(), shown instanceof ReviewsSpecsView);
		android.widget.ListView list = find(shown, android.widget.ListView.class);
		List<String> names = new ArrayList<String>();
		// Each adapter row is built with no recycled view. Rows without a name view are skipped,
		// so only spec rows add names.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.name);
			if (name != null) names.add(name.getText().toString());
		}
		final List<ReviewStoryResponse> served = new ArrayList<ReviewStoryResponse>();
		// Fetches the same review directly, so the expected spec names come from the server's
		// reply and not from the screen.
		Requests.getReviewStory(item.getSlug(), new RemoteCallback<ReviewStoryResponse>() {
			@Override
			public void onSuccess(ReviewStoryResponse result) {
				served.add(result);
			}

			@Override
			public void onFailure(RemoteException e) {
				throw new AssertionError(e);
			}
		});
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !served.isEmpty();
			}
		});
		List<String> specs = new ArrayList<String>();
		for (Attribute a : served.get(0).getTechproduct().getSpecs().getAttribute()) specs.add(a.getName());
		// Requiring more than one spec keeps an empty list or a single-entry list from passing by
		// chance.
		assertTrue(specs.size() > 1);
		// The names must match in both content and order.
		assertEquals(specs, names);
	}

	@Test
	public void aGallerySwipesToItsSecondPhoto() throws Exception {
		final StoryActivity story = openFromRiver(firstOnRiver(AssetType.GALLERY));
		// Polls until the current page has its gallery pager with an adapter set.
		final ViewPager photos = await(new Callable<ViewPager>() {
			@Override
			public ViewPager call() {
				View page = currentPage(story);
				ViewPager p = page != null ? (ViewPager) page.findViewById(R.id.galleryPager) : null;
				return p != null && p.getAdapter() != null ? p : null;
			}
		});
		int count = photos.getAdapter().getCount();
		assertTrue(count > 1);

		// Index 1 is the second photo. The label counts from 1, so it must read x_of_x formatted
		// with 2 and the total.
		photos.setCurrentItem(1);
		idle();

		assertEquals(1, photos.getCurrentItem());
		TextView label = (TextView) story.findViewById(R.id.navBar).findViewById(R.id.navLabel);
		assertEquals(Resource.getString(R.string.x_of_x, 2, count), label.getText().toString());
		assertTrue(label.isShown());
	}

	/**
	 * Landscape tablet-size qualifiers, under which the gallery page carries a horizontal
	 * thumbnail strip.
	 */
	@Test
	@Config(qualifiers = "sw800dp-w1280dp-h800dp-land-mdpi")
	public void aGalleryOnATabletShowsItsThumbnailStrip() throws Exception {
		final StoryActivity story = openFromRiver(firstOnRiver(AssetType.GALLERY));
		HorzListView strip = await(new Callable<HorzListView>() {
			@Override
			public HorzListView call() {
				View page = currentPage(story);
				HorzListView s = page != null ? (HorzListView) page.findViewById(R.id.horzList) : null;
				// isLaidOut keeps the wait going until the strip has been measured and placed, so
				// its child count means something.
				return s != null && s.isLaidOut() ? s : null;
			}
		});

		assertTrue(strip.isShown());
		assertTrue(strip.getChildCount() > 0);
	}

	@Test
	public void theGallerysNavBarTakesTapsAboveThePhotos() throws Exception {
		final StoryActivity story = openFromRiver(firstOnRiver(AssetType.GALLERY));
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(currentPage(story), GridView.class) != null;
			}
		});
		// Taps through the activity's touch dispatch at the button's place, so the tap reaches
		// whatever view is on top there. The grid turning visible shows that the nav bar took it.
		Finger.tap(story, story.findViewById(R.id.gridBtn));
		assertEquals(View.VISIBLE, find(currentPage(story), GridView.class).getVisibility());

		Finger.tap(story, story.findViewById(R.id.backBtn));
		assertTrue(story.isFinishing());
	}

	@Test
	public void aVideoCardsPlayOpensThePlayerWhichPlaysTheAdThenTheContentAndPausesAndSeeks() throws Exception {
		NewsItem item = firstOnRiver(AssetType.VIDEO);
		final StoryActivity story = openFromRiver(item);
		playButton(story).performClick();
		// The play button starts CbsPlayerActivity with the story's slug as its video extra.
		Intent started = shadowOf(story).getNextStartedActivity();
		assertEquals(CbsPlayerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(item.getSlug(), started.getStringExtra(CbsPlayerActivity.EXTRA_VIDEO_SLUG));

		// The media setup is registered before the player activity is built, so the create
		// listener set in playable captures the players the activity makes.
		DataSource ad = servedAd();
		List<DataSource> content = servedMedia(item.getSlug());
		final List<ShadowMediaPlayer> players = playable(ad, content);

		final CbsPlayerActivity screen = open(Robolectric.buildActivity(CbsPlayerActivity.class, started));
		SurfaceView surface = (SurfaceView) screen.findViewById(R.id.surfaceView);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// The fake holder does not announce its surface, so each registered callback is told
		// surfaceCreated by hand. Iterating a copy lets callbacks change the holder's list
		// meanwhile.
		for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) c.surfaceCreated(holder);

		// Progress is read from the player activity's log lines. playable clears the log, so only
		// this player's messages count.
		awaitLog("onAdStart()");
		final ShadowMediaPlayer player = players.get(0);
		assertEquals(ad, player.getDataSource());
		assertTrue(!logged("onContentStart()"));

		// Advancing the looper clock 1.5 s runs past the 1 s ad registered in playable, so the
		// content start follows.
		shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
		awaitLog("onContentStart()");
		// with no Wi-Fi (Robolectric's network is mobile) the lowest of the feed's bitrates
		assertEquals(content.get(0), player.getDataSource());

		// a tap shows the controls; pause holds the position
		screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Two more seconds of play before the pause, so the position must be at least 2000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
		screen.findViewById(R.id.pauseBtn).performClick();
		int paused = player.getCurrentPositionRaw();
		assertTrue(paused >= 2000);
		// Three seconds spent paused must leave the position unchanged.
		shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
		assertEquals(paused, player.getCurrentPositionRaw());

		// dragging the seek bar to the middle moves playback there
		SeekBar bar = (SeekBar) screen.findViewById(R.id.seekBar);
		// Half the bar's max on 60 s of content is about 30 s, hence the window of 29000 to 31000
		// ms. onStopTrackingTouch is called directly, as at the end of a drag.
		bar.setProgress(bar.getMax() / 2);
		screen.onStopTrackingTouch(bar);
		idle();
		int seeked = player.getCurrentPositionRaw();
		assertTrue(String.valueOf(seeked), seeked >= 29000 && seeked <= 31000);
	}

	@Test
	public void afterGoingHomeAndBackThePauseButtonPausesTheVideoThatPlaysOn() throws Exception {
		NewsItem item = firstOnRiver(AssetType.VIDEO);
		final StoryActivity story = openFromRiver(item);
		playButton(story).performClick();
		List<ShadowMediaPlayer> players = playable(servedAd(), servedMedia(item.getSlug()));
		ActivityController<CbsPlayerActivity> controller = Robolectric.buildActivity(CbsPlayerActivity.class, shadowOf(story).getNextStartedActivity());
		CbsPlayerActivity screen = open(controller);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
		List<SurfaceHolder.Callback> callbacks = new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks());
		for (SurfaceHolder.Callback c : callbacks) c.surfaceCreated(holder);
		awaitLog("onAdStart()");
		shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
		awaitLog("onContentStart()");

		// Home takes the window and its surface away; coming back brings both back and playback resumes
		controller.pause().stop();
		// The surface callbacks are driven by hand in the platform's order: destroyed after stop,
		// created again after resume.
		for (SurfaceHolder.Callback c : callbacks) c.surfaceDestroyed(holder);
		controller.restart().resume();
		for (SurfaceHolder.Callback c : callbacks) c.surfaceCreated(holder);
		shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
		// One second after coming back, the first player made must be in STARTED again.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

		// The touch shows the controls, so the pause button can take the click.
		screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		idle();
		screen.findViewById(R.id.pauseBtn).performClick();
		int paused = players.get(0).getCurrentPositionRaw();
		shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
		assertEquals(paused, players.get(0).getCurrentPositionRaw());
	}

	@Test
	public void theCommentButtonOpensTheOverlayWithTheAssetsCommentPage() throws Exception {
		NewsItem item = firstOnRiver(AssetType.ARTICLE);
		final StoryActivity story = openFromRiver(item);
		// The comment button sits on the activity, not on the page, and the test waits until it is
		// visible.
		final View comment = await(new Callable<View>() {
			@Override
			public View call() {
				View b = story.findViewById(R.id.commentBtn);
				return b != null && b.getVisibility() == View.VISIBLE ? b : null;
			}
		});

		comment.performClick();
		idle();

		// Two fragments are checked: the EmbeddedViewFragment in newsRoot, and the CommentFragment
		// inside its embeddedContainer.
		Fragment overlay = story.getSupportFragmentManager().findFragmentById(R.id.newsRoot);
		assertTrue(String.valueOf(overlay), overlay instanceof EmbeddedViewFragment);
		Fragment inner = story.getSupportFragmentManager().findFragmentById(R.id.embeddedContainer);
		assertTrue(String.valueOf(inner), inner instanceof CommentFragment);
		CommentsWebView page = ((CommentFragment) inner).getCommentsWebView();
		// The expected URL is url_comment_x formatted with the asset's comment id, then a question
		// mark, then url_params.
		assertEquals(Resource.getString(R.string.url_comment_x, ((AssetItem) item).getIdForComment())
				+ "?" + Resource.getString(R.string.url_params), shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void aReviewLinkInABodyOpensThatProductInTheOverlay() throws Exception {
		final StoryActivity story = openFromRiver(firstOnRiver(AssetType.ARTICLE));
		StoryWebView web = awaitArticleBody(story);
		// The first review on the river gives a slug the feed knows. url_review plus that slug
		// forms the link.
		final NewsItem product = firstOnRiver(AssetType.REVIEWS);

		clickLink(web, Resource.getString(R.string.url_review) + product.getSlug());
		idle();

		final Fragment inner = await(new Callable<Fragment>() {
			@Override
			public Fragment call() {
				Fragment f = story.getSupportFragmentManager().findFragmentById(R.id.embeddedContainer);
				// Waits for a ReviewsFragment whose view shows the product's headline as an exact
				// text.
				return f instanceof ReviewsFragment && f.getView() != null
						&& findText(f.getView(), product.getHeadline()) != null ? f : null;
			}
		});
		assertNotNull(inner);
	}

	@Test
	public void anUnknownSlugShowsTheStorysError() throws Exception {
		final StoryActivity story = openFromRiver(firstOnRiver(AssetType.ARTICLE));
		StoryWebView web = awaitArticleBody(story);

		// An article link with a slug the feed does not have.
		clickLink(web, Resource.getString(R.string.url_article) + "no-such-story");

		Dialog error = await(new Callable<Dialog>() {
			@Override
			public Dialog call() {
				// Only a dialog that is still showing counts.
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() ? d : null;
			}
		});
		// the feed's 404 reaches the story as a RemoteException, which the screen words as its retry error
		assertNotNull(findText(error.getWindow().getDecorView(), Resource.getString(R.string.err_no_internet)));
	}

	// ---------------------------------------------------------------------------------------

	/** Waits for the video card's play button to take taps, which it does once the page has its video. */
	private static View playButton(final StoryActivity story) throws Exception {
		return await(new Callable<View>() {
			@Override
			public View call() {
				View page = currentPage(story);
				View b = page != null ? page.findViewById(R.id.playBtn) : null;
				// isShown needs every ancestor to be visible, and hasOnClickListeners marks the
				// button as ready to take taps.
				return b != null && b.isShown() && b.hasOnClickListeners() ? b : null;
			}
		});
	}

	/** The served pre-roll ad. */
	private static DataSource servedAd() {
		// The ad's address is the FeedServer base URL plus a fixed media path.
		return DataSource.toDataSource(FeedServer.start().baseUrl() + "/media/ad-pre-1.mp4");
	}

	/**
	 * The platform's part: the ad is playable for 1 s and each video for 60 s. Gives the players as
	 * they are made.
	 */
	private static List<ShadowMediaPlayer> playable(DataSource ad, List<DataSource> content) {
		// MediaInfo(1000, 0) registers a 1000 ms duration with no preparation delay. Each content
		// URL gets 60000 ms.
		ShadowMediaPlayer.addMediaInfo(ad, new ShadowMediaPlayer.MediaInfo(1000, 0));
		for (DataSource media : content) ShadowMediaPlayer.addMediaInfo(media, new ShadowMediaPlayer.MediaInfo(60000, 0));
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// The create listener is static on ShadowMediaPlayer, so every MediaPlayer made from now
		// on is captured in creation order.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
		// Clears the log so later checks see only messages from this point on.
		ShadowLog.clear();
		return players;
	}

	/** The delivery URLs the feed gives for the video, as media sources. */
	private static List<DataSource> servedMedia(String slug) throws Exception {
		final List<VideoStoryResponse> served = new ArrayList<VideoStoryResponse>();
		// Asks the feed for the video's sources directly, so the expected URLs come from the
		// server's reply.
		Requests.getVideoSource(new RemoteCallback<VideoStoryResponse>() {
			@Override
			public void onSuccess(VideoStoryResponse result) {
				served.add(result);
			}

			@Override
			public void onFailure(RemoteException e) {
				throw new AssertionError(e);
			}
		}, slug);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !served.isEmpty();
			}
		});
		List<DataSource> media = new ArrayList<DataSource>();
		// One data source per VideoMedia, in the feed's order. The content assertion expects the
		// first of them.
		for (VideoMedia m : served.get(0).getVideos().getVideo().getVideoMedias()) media.add(DataSource.toDataSource(m.getDeliveryUrl()));
		return media;
	}

	private static boolean logged(String start) {
		// Matches on the message prefix, and only for entries under the CbsPlayerActivity tag.
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("CbsPlayerActivity")) if (l.msg.startsWith(start)) return true;
		return false;
	}

	private static void awaitLog(final String start) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return logged(start);
			}
		});
	}

	/** The first story of the type on the home river: its header tiles, then its list. */
	private NewsItem firstOnRiver(AssetType type) {
		CnetModel model = CnetModel.getInstance();
		// Header tiles are searched first, so when a type appears in both lists the item comes
		// from the tiles.
		for (NewsItem item : model.getHeaderTiles().getItems()) {
			if (item.getAssetTypeId() == type.ID) return item;
		}
		for (RiverItem item : model.getCurrentNewsItems().getItems()) {
			if (item.getAssetTypeId() == type.ID) return item;
		}
		throw new AssertionError("no " + type + " on the river");
	}

	/**
	 * The tap on the river, with the intent MainActivity builds: a header tile opens at its
	 * position, a river item at its position past the header tiles.
	 */
	private StoryActivity openFromRiver(NewsItem item) {
		CnetModel model = CnetModel.getInstance();
		// indexOf goes by equals. A result of -1 means the item is on the river list.
		int tile = model.getHeaderTiles().getItems().indexOf(item);
		Intent intent;
		if (tile >= 0) {
			intent = new Intent(river, StoryActivity.class);
			intent.putExtra("extraSelectedIndex", tile);
		} else {
			// River positions count past the header tiles. With 3 tiles, the river item at index 2
			// opens at position 5.
			int position = model.getCurrentNewsItems().getItems().indexOf(item) + model.getHeaderTiles().getItems().size();
			intent = LibTPAppIntentHelper.buildClickBasedStoryIntent(river, position, item);
		}
		StoryActivity story = open(Robolectric.buildActivity(StoryActivity.class, intent));
		// Runs the looper once, so the pager's first fragments are attached before callers look
		// for pages.
		idle();
		return story;
	}

	private <A extends Activity> A open(ActivityController<A> controller) {
		opened.add(controller);
		return controller.setup().get();
	}

	/** The view of the story the pager shows (the stories beside it load too), or null before it has one. */
	private static View currentPage(StoryActivity story) {
		ViewPager pager = (ViewPager) story.findViewById(R.id.viewPager);
		// A page's fragment tag is PAGE_TAG with the pager's current index appended.
		Fragment page = story.getSupportFragmentManager().findFragmentByTag(StoryPageAdapter.PAGE_TAG + pager.getCurrentItem());
		return page != null ? page.getView() : null;
	}

	private StoryWebView awaitArticleBody(final StoryActivity story) throws Exception {
		return await(new Callable<StoryWebView>() {
			@Override
			public StoryWebView call() {
				StoryWebView w = find(currentPage(story), StoryWebView.class);
				return w != null && loadedData(w) != null ? w : null;
			}
		});
	}

	/** A tap on a link in the page: the web view asks its client whether the app takes it. */
	private static void clickLink(WebView web, String url) {
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	private static String loadedData(WebView w) {
		ShadowWebView.LoadDataWithBaseURL data = shadowOf(w).getLastLoadDataWithBaseURL();
		// Null when there was no load, no data or empty data, so await keeps polling in each of
		// these cases.
		return data == null || data.data == null || data.data.isEmpty() ? null : data.data;
	}

	@SuppressWarnings("unchecked")
	static <V extends View> V find(View root, Class<V> type) {
		// Walks depth-first, a view before its children, and the root itself can match. A null
		// root gives null, which lets callers pass currentPage before it has a page.
		if (type.isInstance(root)) return (V) root;
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				V found = find(g.getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	static TextView findText(View root, String text) {
		// Compares the whole text as a String, with no trimming. A null root gives null.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView found = findText(g.getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Runs only what is due now on the main looper. Unlike idleFor, it does not move the clock
	 * forward.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the call gives a value (true or non-null), for at most ten seconds. */
	static <T> T await(Callable<T> condition) throws Exception {
		// The deadline is wall-clock time, not looper time, so the limit is ten real seconds. The
		// looper is idled before every check, the first included.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			T v = condition.call();
			// Ends on any non-null result except Boolean.FALSE, so the same loop serves both
			// true/false conditions and view lookups.
			if (v != null && !Boolean.FALSE.equals(v)) return v;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(10);
		}
	}
}
