// Stand-in for ExoPlayer 1.x's SubtitleLayout: the view subtitles are drawn in.
package com.google.android.exoplayer.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Has no setCues and draws no cues, unlike ExoPlayer's layout.
 */
public class SubtitleLayout extends View {

    public SubtitleLayout(Context context) {
        super(context);
    }

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
