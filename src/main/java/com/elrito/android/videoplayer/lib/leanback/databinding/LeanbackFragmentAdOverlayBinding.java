/*
 * Wraps the leanback ad overlay layout in a data binding that exposes only the time-left text,
 * with the root frame kept private. The constructor maps the inflated tree into two slots and
 * marks the binding dirty so that a single empty pass runs. The inflate overloads and bind all
 * lead to the constructor, and bind accepts only a view that carries this layout's root tag.
 */
package com.elrito.android.videoplayer.lib.leanback.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrito.android.videoplayer.lib.leanback.R;

/**
 * Binding for the leanback ad overlay layout: the time-left label only, no variables.
 */
public class LeanbackFragmentAdOverlayBinding extends ViewDataBinding {
    /**
     * Null because the layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 is the root view, slot 1 the label.
        sViewsWithIds.put(R.id.video_player_ad_time_left, 1);
    }

    private final FrameLayout mboundView0;
    public final TextView videoPlayerAdTimeLeft;
    private long mDirtyFlags = -1;

    public LeanbackFragmentAdOverlayBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observable fields are watched, so onFieldChange always returns false.
        super(bindingComponent, root, 0);
        // Two slots: the root plus the one view with an id.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        // The root's layout tag has served bind's check; setRootTag then stores this binding on
        // the root.
        this.mboundView0.setTag(null);
        this.videoPlayerAdTimeLeft = (TextView) bindings[1];
        setRootTag(root);
        // Marks everything dirty and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from invalidateAll until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        // Any variable id is refused because the layout declares none.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock keeps a concurrent invalidateAll from being lost;
        // there is nothing to bind afterwards.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static LeanbackFragmentAdOverlayBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static LeanbackFragmentAdOverlayBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates under the given parent and returns the binding for that layout.
        return ((LeanbackFragmentAdOverlayBinding)DataBindingUtil.inflate(inflater, com.obrirel.apps.cnet.R.layout.leanback_fragment_ad_overlay, root, attachToRoot, bindingComponent));
    }

    public static LeanbackFragmentAdOverlayBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static LeanbackFragmentAdOverlayBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated with no parent and not attached, then checked by bind like any other view.
        return bind(inflater.inflate(com.obrirel.apps.cnet.R.layout.leanback_fragment_ad_overlay, null, false), bindingComponent);
    }

    public static LeanbackFragmentAdOverlayBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static LeanbackFragmentAdOverlayBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view from another layout, or one with no tag, is rejected and the message shows its
        // actual tag.
        if (!"layout/leanback_fragment_ad_overlay_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LeanbackFragmentAdOverlayBinding(bindingComponent, view);
    }
}
