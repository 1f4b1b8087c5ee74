/*
 * Lets an ImageView skip the layout pass normally requested when its drawable changes.
 * setImageDrawable raises blockLayoutRequest around the superclass call when the view is marked
 * fixed size or, below API level 14, when the new drawable's intrinsic size matches the old one's.
 * requestLayout drops requests while the flag is up, and the flag is lowered again right after the
 * call.
 */
package com.pritavel.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pritavel.core.R;

public class OptimizedImageView extends ImageView {
    
    private boolean isFixedSize = true;
    
    private boolean blockLayoutRequest = false;

    public OptimizedImageView(Context context) {
        this(context, null);
    }

    public OptimizedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public OptimizedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.OptimizedImageView, defStyle, 0);
        try {
            // The field starts true, but this line always overwrites it, so without the fixedSize
            // attribute the view is not fixed size.
            isFixedSize = a.getBoolean(R.styleable.OptimizedImageView_fixedSize, false);
        } finally {
            a.recycle();
        }
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Drawable oldDrawable = getDrawable();
            // A null old or new drawable, or the same drawable set again, never blocks on this
            // check; a 64 by 64 image replaced by another 64 by 64 image does.
            if(oldDrawable != null && drawable != null) {
                if(oldDrawable != drawable) {
                    int oldW = oldDrawable.getIntrinsicWidth();
                    int oldH = oldDrawable.getIntrinsicHeight();
                    int newW = drawable.getIntrinsicWidth();
                    int newH = drawable.getIntrinsicHeight();
                    if(oldW == newW && oldH == newH) {
                        blockLayoutRequest = true;
                    } else {
                        blockLayoutRequest = false;
                    }
                }
            } else {
                blockLayoutRequest = false;
            }
        } else {
            blockLayoutRequest = false;
        }
        if(blockLayoutRequest || isFixedSize) {
            blockLayoutRequest = true;
        }
        super.setImageDrawable(drawable);
        // Lowering the flag again lets later requests, such as those from size changes, through.
        blockLayoutRequest = false;
    }

    @Override
    public void requestLayout() {
        if(!blockLayoutRequest) {
            super.requestLayout();
        }
    }

    public boolean isFixedSize() {
        return isFixedSize;
    }

    /**
     * Takes effect only for later setImageDrawable calls.
     */
    public void setFixedSize(boolean isFixedSize) {
        this.isFixedSize = isFixedSize;
    }
}
