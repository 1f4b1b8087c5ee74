/*
 * Follows the Watch Now button from the details screen to the player library's PlayerActivity. The
 * helper watch reads a synced video from the content provider, opens its details, presses Watch
 * Now and waits until the details screen starts the player. The tests treat the video's length in
 * the playback overlay as the sign that content has started. One test plays a second video while
 * the first player is stopped in the background. Another uses a video the server does not know,
 * which must end in an error fragment on the details screen with no player started.
 */
package com.obrirel.apps.cnet.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.elrito.android.videoplayer.lib.leanback.PlaybackOverlayFragment;
import com.elrito.android.videoplayer.lib.leanback.PlayerActivity;
import com.obrirel.apps.cnet.R;
import com.obrirel.apps.cnet.TvScreens;
import com.obrirel.apps.cnet.TvTestApp;
import com.obrirel.apps.cnet.io.model.Video;
import com.obrirel.apps.cnet.io.provider.CnetContent;
import com.obrirel.apps.cnet.ui.fragment.ErrorFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.FeedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TvTestApp.class)
public class WatchNowTest {

    @BeforeClass
    public static void startServer() {
        // the reachability check connects to port 80 (the server may run without it so far)
        FeedServer.start().listenOnPort80();
    }

    @Test
    public void watchNowLooksUpTheVideoAndPlaysItsContentInTheLeanbackPlayer() throws Exception {
        TvScreens.sync();
        // The length "5:12" shows only after content has loaded. The overlay check confirms the
        // text comes from the PlaybackOverlayFragment.
        final PlayerActivity player = watch("50160056").get();
        // content started: the playback overlay shows the video's title, then its length
        TvScreens.waitFor(() -> player.getFragmentManager().findFragmentById(
                com.elrito.android.videoplayer.lib.leanback.R.id.video_player_overlay)
                instanceof PlaybackOverlayFragment && TvScreens.texts(player).contains("5:12"));
        assertTrue(TvScreens.texts(player).contains("How to set up a mesh Wi-Fi network"));
    }

    @Test
    public void aVideoPickedWhileAnotherIsPlayingInTheBackgroundPlaysInstead() throws Exception {
        TvScreens.sync();
        ActivityController<PlayerActivity> first = watch("50160056");
        TvScreens.waitFor(() -> TvScreens.texts(first.get()).contains("5:12"));
        // Home: the player stays in the background while the other video's details open
        first.pause().stop();

        PlayerActivity second = watch("50160014").get();
        TvScreens.waitFor(() -> TvScreens.texts(second).contains("1:35"));
        // The second player shows its own length and title, so it did not keep the first video.
        assertTrue(TvScreens.texts(second).contains("Why your laptop battery wears out, explained"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths
    public void aVideoTheServerDoesNotKnowShowsThePlaybackErrorOverTheDetails() throws Exception {
        // The video is built by hand and never synced, so the server does not know its slug and
        // the lookup behind Watch Now fails.
        Video video = new Video();
        video.setId("1");
        video.setSlug("no-such-video");
        video.setHeadline("Gone");
        video.setCategoryName("News");

        final Activity details = Robolectric.buildActivity(VideoDetailsActivity.class,
                new Intent().putExtra("VIDEO", video)).setup().get();
        TvScreens.viewWithText(details.getWindow().getDecorView(),
                details.getString(R.string.watch_now)).performClick();

        TvScreens.waitFor(() -> TvScreens.texts(details).contains(details.getString(R.string.msg_error)));
        // the whole message shows: all its lines fit in its view
        TextView message = (TextView) TvScreens.viewWithText(details.getWindow().getDecorView(),
                details.getString(R.string.msg_error));
        // The laid-out text must be no taller than the view minus its top and bottom padding. With
        // real text widths from native graphics, a message that wraps into more lines than fit
        // would fail here.
        assertTrue(message.getLayout().getHeight() <= message.getHeight()
                - message.getTotalPaddingTop() - message.getTotalPaddingBottom());
        assertTrue(details.getFragmentManager().findFragmentById(R.id.playbackContainer)
                instanceof ErrorFragment);
        // No activity was started, so the failure stays on the details screen.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    /** Opens the video's details and presses Watch Now; gives the player screen it starts. */
    private static ActivityController<PlayerActivity> watch(String videoId) throws Exception {
        // The row must already exist, which is why every caller runs TvScreens.sync first.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                CnetContent.DbVideo.CONTENT_URI, null, "videoId = ?", new String[]{videoId}, null);
        c.moveToFirst();
        Video video = new Video(c);
        c.close();

        final Activity details = Robolectric.buildActivity(VideoDetailsActivity.class,
                new Intent().putExtra("VIDEO", video)).setup().get();
        TvScreens.viewWithText(details.getWindow().getDecorView(),
                details.getString(R.string.watch_now)).performClick();
        // /video/<slug> gives the mpx id; the player library resolves it and starts its player
        TvScreens.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        // The wait uses peekNextStartedActivity, which leaves the intent queued so this call can
        // take it. Polling with getNextStartedActivity would have used the intent up inside the
        // wait.
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // setup() takes the player through create, start and resume. The controller is returned so
        // a caller can later pause or stop it.
        return Robolectric.buildActivity(PlayerActivity.class, play).setup();
    }
}
