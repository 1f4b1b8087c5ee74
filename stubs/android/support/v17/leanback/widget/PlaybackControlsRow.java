/*
 * Stand-in for the leanback v17 library: PlaybackControlsRow, the row of playback controls: the
 * item playing, its primary actions, and the current, total and buffered times in milliseconds.
 */
package android.support.v17.leanback.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class PlaybackControlsRow extends Row {

    private static final int ID_PLAY_PAUSE = 1001;
    private static final int ID_REWIND = 1002;
    private static final int ID_FAST_FORWARD = 1003;

    /** An action with several states, each with its own icon and label. */
    public static abstract class MultiAction extends Action {
        private int mIndex;
        private Drawable[] mDrawables;
        private String[] mLabels;

        public MultiAction(int id) {
            super(id);
        }

        public void setDrawables(Drawable[] drawables) {
            mDrawables = drawables;
            setIndex(mIndex < drawables.length ? mIndex : 0);
        }

        public Drawable getDrawable(int index) {
            return mDrawables == null ? null : mDrawables[index];
        }

        public void setIndex(int index) {
            mIndex = index;
            if (mDrawables != null && index < mDrawables.length) {
                setIcon(mDrawables[index]);
            }
            if (mLabels != null && index < mLabels.length) {
                setLabel1(mLabels[index]);
            }
        }

        /** Moves to the next state, after the last back to the first. */
        public void nextIndex() {
            int count = mDrawables != null ? mDrawables.length : 1;
            setIndex(mIndex + 1 < count ? mIndex + 1 : 0);
        }

        void init(Context context, int[] drawableIds, String[] labels) {
            Drawable[] drawables = new Drawable[drawableIds.length];
            for (int i = 0; i < drawableIds.length; i++) {
                drawables[i] = context.getDrawable(drawableIds[i]).mutate();
            }
            mLabels = labels;
            setDrawables(drawables);
        }
    }

    public static class PlayPauseAction extends MultiAction {
        public static final int PLAY = 0;
        public static final int PAUSE = 1;

        public PlayPauseAction(Context context) {
            super(ID_PLAY_PAUSE);
            init(context, new int[] {android.R.drawable.ic_media_play,
                    android.R.drawable.ic_media_pause}, new String[] {"Play", "Pause"});
        }
    }

    public static class RewindAction extends MultiAction {
        public RewindAction(Context context) {
            super(ID_REWIND);
            init(context, new int[] {android.R.drawable.ic_media_rew}, new String[] {"Rewind"});
        }
    }

    public static class FastForwardAction extends MultiAction {
        public FastForwardAction(Context context) {
            super(ID_FAST_FORWARD);
            init(context, new int[] {android.R.drawable.ic_media_ff},
                    new String[] {"Fast forward"});
        }
    }

    private final Object mItem;
    private ObjectAdapter mPrimaryActionsAdapter;
    private int mCurrentTime;
    private int mTotalTime;
    private int mBufferedProgress;

    public PlaybackControlsRow(Object item) {
        mItem = item;
    }

    public final Object getItem() {
        return mItem;
    }

    public final ObjectAdapter getPrimaryActionsAdapter() {
        return mPrimaryActionsAdapter;
    }

    public final void setPrimaryActionsAdapter(ObjectAdapter adapter) {
        mPrimaryActionsAdapter = adapter;
    }

    public int getCurrentTime() {
        return mCurrentTime;
    }

    public void setCurrentTime(int ms) {
        mCurrentTime = ms;
    }

    public int getTotalTime() {
        return mTotalTime;
    }

    public void setTotalTime(int ms) {
        mTotalTime = ms;
    }

    public int getBufferedProgress() {
        return mBufferedProgress;
    }

    public void setBufferedProgress(int ms) {
        mBufferedProgress = ms;
    }
}
