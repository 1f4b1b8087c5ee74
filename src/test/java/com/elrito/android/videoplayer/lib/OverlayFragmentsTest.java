package com.elrito.android.videoplayer.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.databinding.DataBindingUtil;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrito.android.videoplayer.lib.databinding.FragmentAdOverlayBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OverlayFragmentsTest {

    private static <T extends Fragment> T show(T fragment) {
        // Each call builds a new activity. commitNow makes the fragment's view exist before this
        // returns.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .commitNow();
        return fragment;
    }

    @Test
    public void adOverlayIsBoundThroughTheMapperAndShowsTheTimeLeft() {
        AdOverlayFragment fragment = show(new AdOverlayFragment());
        View root = fragment.getView();

        // DataBindingUtil found the binding class from the layout tag, which the binding then cleared.
        assertTrue(DataBindingUtil.getBinding(root) instanceof FragmentAdOverlayBinding);
        assertNull(root.getTag());

        // The two values are 18 500 ms apart, shown as 00:18, so the half second is dropped rather
        // than rounded up.
        fragment.updateProgress(12000, 30500);

        TextView timeLeft = root.findViewById(R.id.video_player_ad_time_left);
        assertEquals("Ad [00:18]", timeLeft.getText().toString());
    }

    @Test
    public void playbackErrorShowsTheMessage() {
        PlaybackErrorFragment fragment = show(new PlaybackErrorFragment());

        // The error text is the root's first child.
        TextView message = (TextView) ((ViewGroup) fragment.getView()).getChildAt(0);
        assertEquals(fragment.getString(R.string.videoplayer_playback_error), message.getText().toString());
    }
}
