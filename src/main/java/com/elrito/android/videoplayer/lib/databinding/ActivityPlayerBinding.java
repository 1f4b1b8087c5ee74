/*
 * Binds the views of the player layout to typed fields. The static id table tells mapBindings
 * which views to collect, the constructor casts each collected slot to its field, and the inflate
 * and bind factories are the ways to get an instance. The layout declares no variables or
 * observable fields. So the dirty-flag cycle of invalidateAll, hasPendingBindings and
 * executeBindings only sets and clears a flag and updates no view.
 */
package com.elrito.android.videoplayer.lib.databinding;

import android.view.View;

public class ActivityPlayerBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps each view id to its slot in the array that mapBindings returns. Slot 0 is kept for the
     * root, so the six ids take slots 1 to 6.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(com.elrito.android.videoplayer.lib.R.id.video_player_video_frame, 1);
        sViewsWithIds.put(com.elrito.android.videoplayer.lib.R.id.video_player_surface_view, 2);
        sViewsWithIds.put(com.elrito.android.videoplayer.lib.R.id.video_player_shutter, 3);
        sViewsWithIds.put(com.elrito.android.videoplayer.lib.R.id.video_player_subtitles, 4);
        sViewsWithIds.put(com.elrito.android.videoplayer.lib.R.id.video_player_overlay, 5);
        sViewsWithIds.put(com.elrito.android.videoplayer.lib.R.id.video_player_loading_indicator, 6);
    }
    // views
    @android.support.annotation.NonNull
    public final android.widget.ProgressBar videoPlayerLoadingIndicator;
    @android.support.annotation.NonNull
    public final android.widget.FrameLayout videoPlayerOverlay;
    @android.support.annotation.NonNull
    public final android.widget.FrameLayout videoPlayerPlayerRoot;
    @android.support.annotation.NonNull
    public final android.view.View videoPlayerShutter;
    @android.support.annotation.NonNull
    public final com.google.android.exoplayer.text.SubtitleLayout videoPlayerSubtitles;
    @android.support.annotation.NonNull
    public final android.view.SurfaceView videoPlayerSurfaceView;
    @android.support.annotation.NonNull
    public final com.google.android.exoplayer.AspectRatioFrameLayout videoPlayerVideoFrame;

    /**
     * Starts at -1, with every bit set, so a new binding reports pending bindings until
     * executeBindings first clears it.
     */
    private long mDirtyFlags = -1;

    public ActivityPlayerBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots: the root at 0 plus the six ids from sViewsWithIds. Each cast below must
        // match the view type in the layout, or construction throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.videoPlayerLoadingIndicator = (android.widget.ProgressBar) bindings[6];
        this.videoPlayerOverlay = (android.widget.FrameLayout) bindings[5];
        this.videoPlayerPlayerRoot = (android.widget.FrameLayout) bindings[0];
        // Clears the root's layout tag, which bind checked, before setRootTag records this binding
        // on the root view.
        this.videoPlayerPlayerRoot.setTag(null);
        this.videoPlayerShutter = (android.view.View) bindings[3];
        this.videoPlayerSubtitles = (com.google.android.exoplayer.text.SubtitleLayout) bindings[4];
        this.videoPlayerSurfaceView = (android.view.SurfaceView) bindings[2];
        this.videoPlayerVideoFrame = (com.google.android.exoplayer.AspectRatioFrameLayout) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0 is used, since there are no variables to track separately.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero flag counts as pending, including the -1 start value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        // The layout has no variables, so every id is rejected and false is returned.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        // Reading and zeroing the flags under the lock is the whole cycle; with no expressions, no
        // view is updated.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @android.support.annotation.NonNull
    public static ActivityPlayerBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ActivityPlayerBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Lets DataBindingUtil inflate the layout, attaching it to root only when attachToRoot is
        // true.
        return android.databinding.DataBindingUtil.<ActivityPlayerBinding>inflate(inflater, com.obrirel.apps.cnet.R.layout.activity_player, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ActivityPlayerBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ActivityPlayerBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind so the layout tag is checked.
        return bind(inflater.inflate(com.obrirel.apps.cnet.R.layout.activity_player, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static ActivityPlayerBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static ActivityPlayerBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root of the expected layout carries this tag. Any other view, including one with no
        // tag, makes bind throw with the tag it found.
        if (!"layout/activity_player_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityPlayerBinding(bindingComponent, view);
    }
}
