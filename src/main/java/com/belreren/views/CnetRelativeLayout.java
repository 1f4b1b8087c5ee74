/*
 * Base relative layout that offers the shared model through getModel and an empty dispose hook for
 * subclasses to override.
 */
package com.belreren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.belreren.model.CnetModel;

public class CnetRelativeLayout extends RelativeLayout {

    private static float density = -1;

    public CnetRelativeLayout(Context context) {
        this(context, null);
    }

    public CnetRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads the display density once, on the first instance built with a non-null context.
        if (density == -1 && context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            density = dm.density;
        }
    }

    public void dispose() {
    }

    protected final CnetModel getModel() {
        return CnetModel.getInstance();
    }
}
