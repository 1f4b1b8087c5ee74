/*
 * Stand-in for the leanback v17 library: PlaybackOverlayFragment, a DetailsFragment shown over the
 * video: its rows (the playback controls row first) sit at the bottom over a tinted background.
 * With fading enabled the overlay fades out after a few seconds without input; the next key or
 * touch brings it back.
 */
package android.support.v17.leanback.app;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PlaybackOverlayFragment extends DetailsFragment {

    public static final int BG_NONE = 0;
    public static final int BG_DARK = 1;
    public static final int BG_LIGHT = 2;

    private static final long FADE_DELAY_MS = 3000;
    private static final long FADE_DURATION_MS = 300;

    private int mBackgroundType = BG_DARK;
    private boolean mFadingEnabled;
    private boolean mResumed;
    private OverlayView mRoot;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            if (mRoot != null && mFadingEnabled) {
                mRoot.mFaded = true;
                mRoot.animate().alpha(0f).setDuration(FADE_DURATION_MS);
            }
        }
    };

    /** Rebinds the rows once resumed, so they show what the host changed in its onResume. */
    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            refreshRows();
        }
    };

    /** The root view: the first input after a fade only brings the overlay back. */
    private class OverlayView extends FrameLayout {
        boolean mFaded;

        OverlayView(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (mFaded && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    showOverlay();
                }
                return true;
            }
            restartFade();
            return super.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (mFaded) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showOverlay();
                }
                return true;
            }
            restartFade();
            return super.dispatchTouchEvent(event);
        }
    }

    public PlaybackOverlayFragment() {
    }

    public void setBackgroundType(int type) {
        mBackgroundType = type;
        applyBackground();
    }

    public void setFadingEnabled(boolean enabled) {
        mFadingEnabled = enabled;
        if (enabled) {
            restartFade();
        } else {
            showOverlay();
        }
    }

    private void applyBackground() {
        if (mRoot != null) {
            // Both tints are fixed black-with-alpha values here, where the library takes the dark
            // and light colours from its own resources.
            mRoot.setBackgroundColor(mBackgroundType == BG_DARK ? Color.argb(0xB3, 0, 0, 0)
                    : mBackgroundType == BG_LIGHT ? Color.argb(0x4D, 0, 0, 0)
                    : Color.TRANSPARENT);
        }
    }

    private void showOverlay() {
        mHandler.removeCallbacks(mFadeOut);
        if (mRoot != null) {
            mRoot.mFaded = false;
            mRoot.animate().cancel();
            mRoot.setAlpha(1f);
        }
        restartFade();
    }

    private void restartFade() {
        mHandler.removeCallbacks(mFadeOut);
        if (mFadingEnabled && mRoot != null && mResumed) {
            mHandler.postDelayed(mFadeOut, FADE_DELAY_MS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRoot = new OverlayView(getActivity());
        View rows = super.onCreateView(inflater, mRoot, savedInstanceState);
        mRoot.addView(rows, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        applyBackground();
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        mHandler.post(mRefresh);
        showOverlay();
    }

    @Override
    public void onPause() {
        mResumed = false;
        mHandler.removeCallbacks(mRefresh);
        mHandler.removeCallbacks(mFadeOut);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(mRefresh);
        mHandler.removeCallbacks(mFadeOut);
        mRoot = null;
        super.onDestroyView();
    }
}
