/*
 * Drives the ad overlay view. It shows the time left in the current ad. When the click-through
 * view is tapped, it pauses the player and opens the ad's click-through URL in WebViewActivity.
 * Progress is pushed in through updateProgress, and UVP exceptions go to the VideoHandler
 * listener.
 */
package com.elrito.android.videoplayer.lib;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.elrito.android.videoplayer.lib.databinding.FragmentAdOverlayBinding;

public class AdOverlayFragment extends Fragment implements UpdatablePlaybackOverlay  {

    private FragmentAdOverlayBinding binding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_ad_overlay, container, false);

        binding.videoPlayerAdClickThrough.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAdClickThrough();
            }
        });

        return binding.getRoot();
    }

    /**
     * Does nothing when the player has no current ad. Otherwise it pauses first so the ad does not
     * keep playing behind the web page, then passes the click-through URL and the advertisement
     * title as extras.
     */
    private void handleAdClickThrough() {
        try {
            VideoAd currentAd = UVPAPI.getInstance().getCurrentAd(PlayerActivity.ID);
            if (currentAd != null) {
                UVPAPI.getInstance().pause(PlayerActivity.ID, false);

                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("VideoPlayer.URL", currentAd.getClickThrough());
                intent.putExtra("VideoPlayer.Title", getString(R.string.videoplayer_advertisement_string));
                startActivity(intent);
            }
        } catch (UVPAPIException e) {
            VideoHandler.getInstance().getListener().onAdOverlayException(e);
        }
    }

    @Override
    public void updateProgress(int currentPosition, int duration) {
        // Positions are in milliseconds, and the remainder is truncated to whole seconds. For
        // example, duration 30000 and position 12500 give 17500 / 1000 = 17, shown as "Ad
        // [00:17]".
        binding.videoPlayerAdTimeLeft.setText(String.format("Ad [%s]", DateUtils.formatElapsedTime((duration - currentPosition) / 1000)));
    }

}
