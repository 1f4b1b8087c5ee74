// Stand-in for ExoPlayer 1.x's AspectRatioFrameLayout: the frame that holds the video surface.
package com.google.android.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Unlike ExoPlayer's, this frame never sizes itself to an aspect ratio.
 */
public class AspectRatioFrameLayout extends FrameLayout {

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
