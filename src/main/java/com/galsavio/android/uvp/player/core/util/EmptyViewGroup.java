package com.galsavio.android.uvp.player.core.util;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A container with no children of its own, handed to ad and overlay SDKs that need a ViewGroup
 * when the player draws no ad UI. Whatever is added to it is laid out over its whole area.
 */
public class EmptyViewGroup extends ViewGroup {

    public EmptyViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            // Child coordinates are relative to this view, e.g. bounds from 100 to 400 give the
            // child 0 to 300.
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}
