/*
 * Builds the leanback playback screen: a controls row with rewind, play/pause and fast-forward
 * buttons, plus an optional related-videos row. Both rows are filled from the current video and
 * listener that VideoHandler holds. Button presses go to the player control obtained in onCreate,
 * which seeks, starts or pauses playback. Player events, subscribed in onAttach and dropped in
 * onDetach, come back through eventHandler, which refreshes the progress bar and switches the
 * play/pause icon and control fading. The lifecycle runs onCreate, and with it setupRows, before
 * onResume, which reads playPauseAction.
 */
package com.elrito.android.videoplayer.lib.leanback;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.AbstractDetailsDescriptionPresenter;
import android.support.v17.leanback.widget.Action;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ClassPresenterSelector;
import android.support.v17.leanback.widget.ControlButtonPresenterSelector;
import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.OnActionClickedListener;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.PlaybackControlsRow;
import android.support.v17.leanback.widget.PlaybackControlsRowPresenter;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.support.v4.content.ContextCompat;

import com.galsavio.android.uvp.player.controls.dao.VideoPlayerControl;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.dao.EventHandler;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.elrito.android.videoplayer.lib.Video;
import com.elrito.android.videoplayer.lib.VideoHandler;

/**
 * Handles video playback with media controls.
 */
public class PlaybackOverlayFragment extends android.support.v17.leanback.app.PlaybackOverlayFragment {

    /**
     * Multiplies the 10000 ms step of each rewind or fast-forward press; at 1 each press moves ten
     * seconds.
     */
    private int currentPlaybackSpeed = 1;
    private int maxPlaybackSpeed = 2;
    private VideoPlayerControl uvpPlayerControl;
    private PlaybackControlsRow playbackControlsRow;
    private PlaybackControlsRow.RewindAction rewindAction;
    private PlaybackControlsRow.PlayPauseAction playPauseAction;
    private PlaybackControlsRow.FastForwardAction fastForwardAction;
    private ArrayObjectAdapter primaryActionsAdapter;
    private ArrayObjectAdapter rowsAdapter;

    /**
     * Progress events refresh the time and buffer values of the controls row. User play and pause
     * events change fading and the play/pause icon; other user subtypes are ignored.
     */
    private EventHandler eventHandler = new EventHandler() {

        @Override public void onEvent(UVPEvent uvpEvent) {
            switch (uvpEvent.getType()) {
                case UVPEvent.EVENT_PROGRESS:
                    updatePlaybackRow();
                    break;
                case UVPEvent.EVENT_USER:
                    switch (uvpEvent.getSubType()) {
                        case UVPEvent.EVENT_SUB_PLAY:
                        case UVPEvent.EVENT_SUB_PAUSE:
                            // Controls fade only while playing, so they stay on screen while
                            // paused.
                            setFadingEnabled(UVPEvent.EVENT_SUB_PLAY == uvpEvent.getSubType());
                            // While playing the button shows the PAUSE drawable, and while paused
                            // the PLAY drawable; notifyChanged then redraws it.
                            playPauseAction.setIcon(playPauseAction.getDrawable(UVPEvent.EVENT_SUB_PLAY == uvpEvent.getSubType() ? PlaybackControlsRow.PlayPauseAction.PAUSE : PlaybackControlsRow.PlayPauseAction.PLAY));
                            notifyChanged(playPauseAction);
                            break;
                    }
                    break;
            }
        }
    };

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // On failure the control stays null and the listener is told; updatePlaybackRow then
            // does nothing, while the playback actions that read it throw.
            uvpPlayerControl = UVPAPI.getInstance().getPlayerControls(VideoHandler.getInstance().getHandler().getPlayerId());
        } catch (UVPAPIException e) {
            VideoHandler.getInstance().getListener().onPlaybackOverlayException(e);
        }

        setBackgroundType(2);

        // Reads the current video from VideoHandler's handler and listener, so these must be a
        // LeanbackHandler and a LeanbackHandler.Listener, or the casts throw ClassCastException.
        setupRows();

        setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                // Only Video items from the related row start playback; clicks on anything else do
                // nothing.
                if (item instanceof Video)
                    VideoHandler.play(getActivity(), (Video) item);
            }
        });

        setFadingEnabled(true);
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Subscribes before onCreate runs, so events can arrive while the rows are still being
            // built.
            UVPAPI.getInstance().subscribeToEvents(eventHandler, UVPEvent.EVENT_USER, UVPEvent.EVENT_PROGRESS);
        } catch (UVPAPIException e) {
            VideoHandler.getInstance().getListener().onPlaybackOverlayException(e);
        }
    }

    @Override public void onDetach() {
        try {
            // Removes the event handler's subscription before the base class detaches.
            UVPAPI.getInstance().unSubscribeFromEvents(eventHandler, 12, 4);
        } catch (UVPAPIException e) {
            VideoHandler.getInstance().getListener().onPlaybackOverlayException(e);
        }

        super.onDetach();
    }

    @Override public void onResume() {
        super.onResume();

        // Resets the play/pause action's index on every resume; it was created in onCreate, so it
        // is set by now.
        playPauseAction.setIndex(PlaybackControlsRow.PlayPauseAction.PAUSE);
    }

    private void setupRows() {
        PlaybackControlsRowPresenter playbackControlsRowPresenter;

        // The custom description presenter is optional; null falls back to the presenter's default
        // constructor.
        AbstractDetailsDescriptionPresenter detailsDescriptionPresenter = ((LeanbackHandler.Listener) VideoHandler.getInstance().getListener()).getDetailsDescriptionPresenter(((LeanbackHandler) VideoHandler.getInstance().getHandler()).getCurrentVideo());
        if (detailsDescriptionPresenter != null) {
            playbackControlsRowPresenter = new PlaybackControlsRowPresenter(detailsDescriptionPresenter);
        } else {
            playbackControlsRowPresenter = new PlaybackControlsRowPresenter();
        }
        playbackControlsRowPresenter.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.VideoPlayer_Player_BackgroundColor));
        playbackControlsRowPresenter.setProgressColor(ContextCompat.getColor(getActivity(), R.color.VideoPlayer_Player_ForegroundColor));

        playbackControlsRowPresenter.setOnActionClickedListener(new OnActionClickedListener() {
            @Override
            public void onActionClicked(Action action) {
                // Actions are told apart by id, which picks the player call to make.
                if (action.getId() == playPauseAction.getId()) {
                    togglePlayback();
                } else if (action.getId() == rewindAction.getId()) {
                    rewind();
                } else if (action.getId() == fastForwardAction.getId()) {
                    fastForward();
                }
                // After the player call, any multi-state action moves to its next index. Rewind
                // and fast-forward have one drawable each, so their index wraps back to 0, while
                // play/pause alternates.
                if (action instanceof PlaybackControlsRow.MultiAction) {
                    ((PlaybackControlsRow.MultiAction) action).nextIndex();
                    notifyChanged(action);
                }
            }
        });

        // Picks the presenter for each row by its class: the controls row gets the customised
        // presenter, and the related row a plain ListRowPresenter.
        ClassPresenterSelector classPresenterSelector = new ClassPresenterSelector();
        classPresenterSelector.addClassPresenter(PlaybackControlsRow.class, playbackControlsRowPresenter);
        classPresenterSelector.addClassPresenter(ListRow.class, new ListRowPresenter());
        rowsAdapter = new ArrayObjectAdapter(classPresenterSelector);

        // The controls row goes in first so it sits at index 0, which updatePlaybackRow relies on
        // when it notifies position 0.
        addPlaybackControlsRow();
        addRelatedVideosRow();

        setAdapter(rowsAdapter);
    }

    private void addPlaybackControlsRow() {
        playbackControlsRow = new PlaybackControlsRow(((LeanbackHandler) VideoHandler.getInstance().getHandler()).getCurrentVideo());
        rowsAdapter.add(playbackControlsRow);
        // Fills the time values as soon as the row exists; this does nothing when no player
        // control was obtained.
        updatePlaybackRow();

        ControlButtonPresenterSelector presenterSelector = new ControlButtonPresenterSelector();
        primaryActionsAdapter = new ArrayObjectAdapter(presenterSelector);
        playbackControlsRow.setPrimaryActionsAdapter(primaryActionsAdapter);

        rewindAction = new PlaybackControlsRow.RewindAction(getActivity());
        // Each of these actions gets a single drawable tinted with the foreground color.
        Drawable[] rewindDrawables = {rewindAction.getDrawable(0)};
        rewindDrawables[0].setTint(ContextCompat.getColor(getActivity(), R.color.VideoPlayer_Player_ForegroundColor));
        rewindAction.setDrawables(rewindDrawables);
        primaryActionsAdapter.add(rewindAction);

        playPauseAction = new PlaybackControlsRow.PlayPauseAction(getActivity());
        // Two slots indexed by the PLAY and PAUSE constants, each tinted with the foreground
        // color.
        Drawable[] playPauseDrawables = new Drawable[2];
        playPauseDrawables[PlaybackControlsRow.PlayPauseAction.PLAY] = playPauseAction.getDrawable(PlaybackControlsRow.PlayPauseAction.PLAY);
        playPauseDrawables[PlaybackControlsRow.PlayPauseAction.PLAY].setTint(ContextCompat.getColor(getActivity(), R.color.VideoPlayer_Player_ForegroundColor));
        playPauseDrawables[PlaybackControlsRow.PlayPauseAction.PAUSE] = playPauseAction.getDrawable(PlaybackControlsRow.PlayPauseAction.PAUSE);
        playPauseDrawables[PlaybackControlsRow.PlayPauseAction.PAUSE].setTint(ContextCompat.getColor(getActivity(), R.color.VideoPlayer_Player_ForegroundColor));
        playPauseAction.setDrawables(playPauseDrawables);
        primaryActionsAdapter.add(playPauseAction);

        fastForwardAction = new PlaybackControlsRow.FastForwardAction(getActivity());
        Drawable[] fastForwardDrawables = {fastForwardAction.getDrawable(0)};
        fastForwardDrawables[0].setTint(ContextCompat.getColor(getActivity(), R.color.VideoPlayer_Player_ForegroundColor));
        fastForwardAction.setDrawables(fastForwardDrawables);
        primaryActionsAdapter.add(fastForwardAction);
    }

    private void notifyChanged(Action action) {
        // Only actions present in the adapter are redrawn; others are skipped.
        if (primaryActionsAdapter.indexOf(action) >= 0) {
            primaryActionsAdapter.notifyArrayItemRangeChanged(primaryActionsAdapter.indexOf(action), 1);
        }
    }

    private void updatePlaybackRow() {
        if (uvpPlayerControl == null) {
            return;
        }
        // Negative positions and durations are shown as 0.
        playbackControlsRow.setCurrentTime(uvpPlayerControl.getCurrentPosition() < 0 ? 0 : uvpPlayerControl.getCurrentPosition());
        playbackControlsRow.setTotalTime(uvpPlayerControl.getDuration() < 0 ? 0 : uvpPlayerControl.getDuration());
        // Buffered progress is the duration scaled by the buffer percentage: duration 120000 at 25
        // percent gives 3000000 / 100f = 30000.
        playbackControlsRow.setBufferedProgress(uvpPlayerControl.getDuration() < 0 ? 0 : Math.round(uvpPlayerControl.getDuration() * uvpPlayerControl.getBufferPercentage() / 100f));
        // Redraws only the controls row at index 0.
        rowsAdapter.notifyArrayItemRangeChanged(0, 1);
    }

    private void addRelatedVideosRow() {
        ArrayObjectAdapter relatedVideosAdapter = ((LeanbackHandler.Listener) VideoHandler.getInstance().getListener()).getPlaybackOverlayRelatedVideosAdapter(((LeanbackHandler) VideoHandler.getInstance().getHandler()).getCurrentVideo());
        if (relatedVideosAdapter != null) {
            HeaderItem gridHeader = new HeaderItem(0, getString(R.string.videoplayer_related_videos));
            ListRow listRow = new ListRow(gridHeader, relatedVideosAdapter);
            rowsAdapter.add(listRow);
        }
    }

    public void togglePlayback() {
        // Acts on the player's current state, not on the icon, so a stale icon cannot invert the
        // toggle.
        if (uvpPlayerControl.isPlaying()) {
            uvpPlayerControl.pause();
        } else {
            uvpPlayerControl.start();
        }
    }

    public void fastForward() {
        // Steps ahead and stops at the end: position 55000 in a 60000 video gives 65000, capped to
        // 60000.
        int position = uvpPlayerControl.getCurrentPosition() + (currentPlaybackSpeed * 10000);
        if (position > uvpPlayerControl.getDuration()) {
            position = uvpPlayerControl.getDuration();
        }
        uvpPlayerControl.seekTo(position);
    }

    public void rewind() {
        // Steps back and stops at the start: position 4000 gives -6000, raised to 0.
        int position = uvpPlayerControl.getCurrentPosition() - (currentPlaybackSpeed * 10000);
        if (position < 0) {
            position = 0;
        }
        uvpPlayerControl.seekTo(position);
    }
}
