/*
 * Wraps the views of the fragment_playback_overlay layout in a data binding that exposes the
 * play/pause button, the seek bar and the progress-time text as public fields. The constructor
 * maps the inflated tree into slots, then marks the binding dirty so that one (empty) binding pass
 * runs. The static inflate and bind methods are the ways in: all of them end in the constructor.
 * Views given to bind must carry the layout's root tag, and the binding has no variables or
 * observed fields to keep up to date.
 */
package com.elrito.android.videoplayer.lib.databinding;

import android.view.View;

/**
 * Binding for the fragment_playback_overlay layout: play/pause button, seek bar and progress
 * time, no variables.
 */
public class FragmentPlaybackOverlayBinding extends android.databinding.ViewDataBinding {

    /**
     * Null because the layout includes no other layouts; mapBindings is handed it unchanged.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps each view id to its slot in the array from mapBindings. Slots are not in declaration
     * order: the seek bar is 2 and the progress time is 3.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Slot numbers in the array built by mapBindings; slot 0 is the root.
        sViewsWithIds.put(com.elrito.android.videoplayer.lib.R.id.video_player_play_pause_button, 1);
        sViewsWithIds.put(com.elrito.android.videoplayer.lib.R.id.video_player_seek_bar, 2);
        sViewsWithIds.put(com.elrito.android.videoplayer.lib.R.id.video_player_progress_time, 3);
    }
    // views
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout mboundView0;
    @android.support.annotation.NonNull
    public final android.widget.ImageButton videoPlayerPlayPauseButton;
    @android.support.annotation.NonNull
    public final android.widget.TextView videoPlayerProgressTime;
    @android.support.annotation.NonNull
    public final android.widget.SeekBar videoPlayerSeekBar;

    /**
     * All bits set so a binding is pending until the first execution clears it.
     */
    private long mDirtyFlags = -1;

    public FragmentPlaybackOverlayBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // The 0 is how many observable fields this binding watches, which is why onFieldChange
        // never has anything to react to.
        super(bindingComponent, root, 0);
        // Four slots: the root plus the three ids registered above.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's layout tag, which bind only needed for its check; setRootTag then
        // records this binding on the root view.
        this.mboundView0.setTag(null);
        this.videoPlayerPlayPauseButton = (android.widget.ImageButton) bindings[1];
        // Slot 3 is read before slot 2 here, which matches the static map: progress time is 3 and
        // seek bar is 2.
        this.videoPlayerProgressTime = (android.widget.TextView) bindings[3];
        this.videoPlayerSeekBar = (android.widget.SeekBar) bindings[2];
        setRootTag(root);
        // Starts dirty and schedules the first binding pass, so hasPendingBindings is true until
        // that pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough because a rebind here only clears the flags.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays nonzero from invalidateAll until executeBindings copies and clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        // The layout declares no variables.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no watched fields, no change can ask for a rebind.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing under the lock means a concurrent invalidateAll sets the flag again
        // for a later pass and is not lost; no expressions follow because the layout binds
        // nothing.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @android.support.annotation.NonNull
    public static FragmentPlaybackOverlayBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static FragmentPlaybackOverlayBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates under the given parent and builds the binding itself.
        return android.databinding.DataBindingUtil.<FragmentPlaybackOverlayBinding>inflate(inflater, com.obrirel.apps.cnet.R.layout.fragment_playback_overlay, root, attachToRoot, bindingComponent);
    }
    @android.support.annotation.NonNull
    public static FragmentPlaybackOverlayBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static FragmentPlaybackOverlayBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then passes through bind so the tag check
        // still applies.
        return bind(inflater.inflate(com.obrirel.apps.cnet.R.layout.fragment_playback_overlay, null, false), bindingComponent);
    }
    @android.support.annotation.NonNull
    public static FragmentPlaybackOverlayBinding bind(@android.support.annotation.NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @android.support.annotation.NonNull
    public static FragmentPlaybackOverlayBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only the root of this layout carries this tag; a view from any other layout, or an
        // untagged one, fails here and the message shows the tag it had.
        if (!"layout/fragment_playback_overlay_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentPlaybackOverlayBinding(bindingComponent, view);
    }
}
