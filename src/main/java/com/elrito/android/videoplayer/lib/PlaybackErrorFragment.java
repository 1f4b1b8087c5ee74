package com.elrito.android.videoplayer.lib;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrito.android.videoplayer.lib.databinding.FragmentPlaybackErrorBinding;

/**
 * Shown in the player's overlay in place of the controls once playback has failed for good.
 */
public class PlaybackErrorFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        FragmentPlaybackErrorBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_playback_error, container, false);
        return binding.getRoot();
    }
}
