package com.obrirel.apps.cnet.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.obrirel.apps.cnet.R;

/**
 * Hosts VideoDetailsFragment, for the video of the intent's "VIDEO" extra or, for a global search
 * result (action ACTION_GLOBAL_SEARCH), the video whose id is the search's extra data. A playback
 * error is shown in R.id.playbackContainer, over the details.
 */
public class VideoDetailsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here. The intent is left for the details fragment in it to read.
        setContentView(R.layout.activity_video_details);
    }
}
