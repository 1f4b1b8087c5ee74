/*
 * Shows the time left in an ad as a label such as "Ad [00:17]". It inflates its layout through
 * data binding in onCreateView and rewrites the label each time updateProgress is called.
 */
package com.elrito.android.videoplayer.lib.leanback;

import android.app.Fragment;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrito.android.videoplayer.lib.UpdatablePlaybackOverlay;
import com.elrito.android.videoplayer.lib.leanback.databinding.LeanbackFragmentAdOverlayBinding;

public class AdOverlayFragment extends Fragment implements UpdatablePlaybackOverlay {

  private LeanbackFragmentAdOverlayBinding binding;

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.leanback_fragment_ad_overlay, container, false);
    return binding.getRoot();
  }

  @Override
  public void updateProgress(final int currentPosition, final int duration) {
    // Positions are treated as milliseconds and cut to whole seconds. Duration 30000 and position
    // 12500 leave 17500, which divides to 17 and formats as 00:17.
    binding.videoPlayerAdTimeLeft.setText(String.format("Ad [%s]", DateUtils.formatElapsedTime((duration - currentPosition) / 1000)));
  }
}
