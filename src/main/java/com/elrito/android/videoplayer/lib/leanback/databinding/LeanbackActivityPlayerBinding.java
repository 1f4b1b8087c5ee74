/*
 * Wraps the views of the leanback player layout in typed fields so callers reach them without
 * lookups. The layout has no variables or expressions, so the binding only tracks dirty flags and
 * never writes to a view. The static inflate overloads either inflate through DataBindingUtil or
 * inflate detached and pass the result to bind. bind accepts only a root whose tag matches the
 * expected layout marker. The constructor then maps the view tree into a seven-slot array and
 * casts each slot into its field.
 */
package com.elrito.android.videoplayer.lib.leanback.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.elrito.android.videoplayer.lib.leanback.R;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.text.SubtitleLayout;

public class LeanbackActivityPlayerBinding extends ViewDataBinding {
    /**
     * The layout includes no other layouts, so mapBindings is given null for includes.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns. Slot 0 is the root,
     * which is not listed here, so the ids fill slots 1 to 6.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.video_player_video_frame, 1);
        sViewsWithIds.put(R.id.video_player_surface_view, 2);
        sViewsWithIds.put(R.id.video_player_shutter, 3);
        sViewsWithIds.put(R.id.video_player_subtitles, 4);
        sViewsWithIds.put(R.id.video_player_overlay, 5);
        sViewsWithIds.put(R.id.video_player_loading_indicator, 6);
    }

    public final ProgressBar videoPlayerLoadingIndicator;
    public final FrameLayout videoPlayerOverlay;
    public final FrameLayout videoPlayerPlayerRoot;
    public final View videoPlayerShutter;
    public final SubtitleLayout videoPlayerSubtitles;
    public final SurfaceView videoPlayerSurfaceView;
    public final AspectRatioFrameLayout videoPlayerVideoFrame;
    /**
     * Starts at -1 so every bit is set. invalidateAll only ever sets 0x1, and hasPendingBindings
     * treats any nonzero value as pending.
     */
    private long mDirtyFlags = -1;

    public LeanbackActivityPlayerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seven slots: the root plus the six ids in the table. Each cast below must match the view
        // type in the layout, or construction fails with ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.videoPlayerLoadingIndicator = (ProgressBar) bindings[6];
        this.videoPlayerOverlay = (FrameLayout) bindings[5];
        this.videoPlayerPlayerRoot = (FrameLayout) bindings[0];
        // Clears the marker tag that bind checked, so the root no longer carries it.
        this.videoPlayerPlayerRoot.setTag(null);
        this.videoPlayerShutter = (View) bindings[3];
        this.videoPlayerSubtitles = (SubtitleLayout) bindings[4];
        this.videoPlayerSurfaceView = (SurfaceView) bindings[2];
        this.videoPlayerVideoFrame = (AspectRatioFrameLayout) bindings[1];
        setRootTag(root);
        // Sets the dirty flag and schedules a rebind, so a fresh binding starts with work pending.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flags are read and written under this object's lock in every method here.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout declares no variables, so every id is rejected by returning false.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and resets the flags under the lock. There are no expressions to evaluate, so
        // afterwards hasPendingBindings returns false until invalidateAll runs again.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * Uses the default binding component.
     */
    public static LeanbackActivityPlayerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static LeanbackActivityPlayerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return ((LeanbackActivityPlayerBinding)DataBindingUtil.inflate(inflater, com.obrirel.apps.cnet.R.layout.leanback_activity_player, root, attachToRoot, bindingComponent));
    }

    /**
     * Uses the default binding component.
     */
    public static LeanbackActivityPlayerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static LeanbackActivityPlayerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then validates the root's tag through
        // bind.
        return bind(inflater.inflate(com.obrirel.apps.cnet.R.layout.leanback_activity_player, null, false), bindingComponent);
    }

    /**
     * Uses the default binding component.
     */
    public static LeanbackActivityPlayerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static LeanbackActivityPlayerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a view whose tag equals this exact string. Any other tag, including null,
        // throws a RuntimeException that names the tag.
        if (!"layout-v21/leanback_activity_player_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LeanbackActivityPlayerBinding(bindingComponent, view);
    }
}
