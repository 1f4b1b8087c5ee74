/*
 * Shows one gallery image filled through the shared image cache, with a small progress bar handed
 * to the cache and an optional play icon. Every constructor builds the same three children through
 * init, added so that the icon and progress draw over the image. cancel and dispose both stop a
 * pending cache load for the image, and dispose also clears the shown bitmap.
 */
package com.belreren.renderers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belreren.Toolkit;
import com.belreren.utils.Disposable;
import com.obrirel.apps.cnet.R;

public class GalleryPhotoItemRenderer extends RelativeLayout implements Disposable {

    private ImageView   iv;
    private ImageView playIcon;
    private ProgressBar progress;

    public GalleryPhotoItemRenderer(Context context) {
        super(context);
        init();
    }

    public GalleryPhotoItemRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GalleryPhotoItemRenderer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The progress bar goes to the cache with the image view.
     */
    public void load(String url) {
        Toolkit.getCache().get(url, iv, progress);
    }

    public void cancel() {
        Toolkit.getCache().cancel(iv);
    }

    @Override
    public void dispose() {
        Toolkit.getCache().cancel(iv);
        // Clearing the bitmap lets a recycled cell show no stale image.
        iv.setImageBitmap(null);
    }

    public void showPlayIcon(boolean show) {
        playIcon.setVisibility(show ? VISIBLE : GONE);
    }

    public void setStretchImage(boolean stretch) {
        if (stretch)
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        else
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Adding order sets z-order: image at the bottom, then play icon, then progress bar.
     */
    private void init() {
        iv = new ImageView(getContext());
        iv.setAdjustViewBounds(true);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(iv, p);

        playIcon = new ImageView(getContext());
        playIcon.setImageResource(R.drawable.main_play_icon_large);
        LayoutParams p1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p1.addRule(RelativeLayout.CENTER_IN_PARENT);
        playIcon.setVisibility(GONE);
        addView(playIcon, p1);

        // The progress bar starts visible and centred.
        progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        LayoutParams p2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p2.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(progress, p2);
    }


}
