/*
 * Drives the playback controls overlay: a tinted play/pause button, a seek bar and an
 * elapsed/total time label. Taps and drags go straight to the player's controls. The button icon
 * follows user events published by the player and the player's state on each resume. The fragment
 * subscribes to user events on attach and unsubscribes on detach, and the host pushes positions in
 * through updateProgress. Any UVP exception is forwarded to the VideoHandler listener.
 */
package com.elrito.android.videoplayer.lib;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.galsavio.android.uvp.player.controls.dao.VideoPlayerControl;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.dao.EventHandler;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.elrito.android.videoplayer.lib.databinding.FragmentPlaybackOverlayBinding;

public class PlaybackOverlayFragment extends Fragment implements UpdatablePlaybackOverlay {

    private FragmentPlaybackOverlayBinding binding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_playback_overlay, container, false);

        // Each drawable is wrapped by DrawableCompat before tinting so the tint also works on API
        // levels without native drawable tinting, then set back on its view.
        Drawable compatPlayButtonResource = DrawableCompat.wrap(binding.videoPlayerPlayPauseButton.getDrawable());
        DrawableCompat.setTint(compatPlayButtonResource, ContextCompat.getColor(getActivity(), R.color.VideoPlayer_Player_ForegroundColor));
        binding.videoPlayerPlayPauseButton.setImageDrawable(compatPlayButtonResource);

        Drawable compatThumbResource = DrawableCompat.wrap(binding.videoPlayerSeekBar.getThumb());
        DrawableCompat.setTint(compatThumbResource, ContextCompat.getColor(getActivity(), R.color.VideoPlayer_Player_ForegroundColor));
        binding.videoPlayerSeekBar.setThumb(compatThumbResource);

        Drawable compatProgressResource = DrawableCompat.wrap(binding.videoPlayerSeekBar.getProgressDrawable());
        DrawableCompat.setTint(compatProgressResource, ContextCompat.getColor(getActivity(), R.color.VideoPlayer_Player_ForegroundColor));
        binding.videoPlayerSeekBar.setProgressDrawable(compatProgressResource);

        binding.videoPlayerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek. Calls to setProgress from updateProgress report
                // fromUser as false, so they do not feed back into the player.
                if (fromUser) {
                    handleSeek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        binding.videoPlayerPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        return binding.getRoot();
    }

    /**
     * Created with the fragment, so it exists before onAttach subscribes it. Other user sub types
     * are ignored.
     */
    private EventHandler eventHandler = new EventHandler() {
        @Override
        public void onEvent(UVPEvent event) {
            switch (event.getType()) {
                case UVPEvent.EVENT_USER: {
                    // sub types 3 and 4 are the playing and paused states
                    if (UVPEvent.EVENT_SUB_PLAY == event.getSubType()
                            || UVPEvent.EVENT_SUB_PAUSE == event.getSubType()) {
                        updatePlayPauseButtonState(UVPEvent.EVENT_SUB_PLAY == event.getSubType());
                    }
                }
                break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            UVPAPI.getInstance().subscribeToEvents(eventHandler, UVPEvent.EVENT_USER);
        } catch (UVPAPIException e) {
            VideoHandler.getInstance().getListener().onPlaybackOverlayException(e);
        }
    }

    @Override
    public void onDetach() {
        try {
            UVPAPI.getInstance().unSubscribeFromEvents(eventHandler, 12);
        } catch (UVPAPIException e) {
            VideoHandler.getInstance().getListener().onPlaybackOverlayException(e);
        }

        super.onDetach();
    }

    /**
     * Syncs the icon with the player's actual state each time the fragment resumes, independent of
     * any event received.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            updatePlayPauseButtonState(UVPAPI.getInstance().getPlayerControls(VideoHandler.getInstance().getHandler().getPlayerId()).isPlaying());
        } catch (UVPAPIException e) {
            VideoHandler.getInstance().getListener().onPlaybackOverlayException(e);
        }
    }

    /**
     * The seek bar's max is the duration in milliseconds, so progress is a millisecond position
     * passed unchanged to seekTo.
     */
    private void handleSeek(int progress) {
        try {
            VideoPlayerControl mPlayerControl = UVPAPI.getInstance().getPlayerControls(VideoHandler.getInstance().getHandler().getPlayerId());
            mPlayerControl.seekTo(progress);
        } catch (UVPAPIException e) {
            VideoHandler.getInstance().getListener().onPlaybackOverlayException(e);
        }
    }

    /**
     * The icon is set from isPlaying read after the call rather than from the intended state, so
     * the button matches the player even if start or pause does not take effect.
     */
    public void togglePlayback() {
        try {
            VideoPlayerControl mPlayerControl = UVPAPI.getInstance().getPlayerControls(VideoHandler.getInstance().getHandler().getPlayerId());
            if (mPlayerControl.isPlaying()) {
                mPlayerControl.pause();
            } else {
                mPlayerControl.start();
            }

            updatePlayPauseButtonState(mPlayerControl.isPlaying());
        } catch (UVPAPIException e) {
            VideoHandler.getInstance().getListener().onPlaybackOverlayException(e);
        }
    }

    @Override
    public void updateProgress(int currentPosition, int duration) {
        // Times arrive in milliseconds and are shown as whole seconds. For example, position 65000
        // and duration 125000 give "01:05 / 02:05", while the seek bar takes the raw millisecond
        // values.
        binding.videoPlayerProgressTime.setText(String.format("%s / %s", DateUtils.formatElapsedTime(currentPosition / 1000), DateUtils.formatElapsedTime(duration / 1000)));
        binding.videoPlayerSeekBar.setProgress(currentPosition);
        binding.videoPlayerSeekBar.setMax(duration);
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise, using the platform media
     * drawables tinted with the player foreground color. It needs an attached activity to resolve
     * them.
     */
    private void updatePlayPauseButtonState(Boolean isPlaying) {
        Drawable newPlayButtonResource = DrawableCompat.wrap(ContextCompat.getDrawable(getActivity(), isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play));
        DrawableCompat.setTint(newPlayButtonResource, ContextCompat.getColor(getActivity(), R.color.VideoPlayer_Player_ForegroundColor));
        binding.videoPlayerPlayPauseButton.setImageDrawable(newPlayButtonResource);
    }

}
