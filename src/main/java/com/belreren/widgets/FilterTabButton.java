/*
 * A vertical icon-and-label tab that implements Checkable by changing its look. Its checked flag
 * always updates, but the image selection and label color change only when the image has a
 * drawable.
 */
package com.belreren.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.UIFactory;
import com.evlalio.android.Kit;

public class FilterTabButton extends LinearLayout implements Checkable {

    private boolean isChecked = false;
    private ImageView imageView;
    private TextView label;
    private Drawable icon;

    public FilterTabButton(Context context) {
        this(context, null);
    }

    public FilterTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The same XML attributes go to both children, so one layout entry can give the ImageView
        // its image and the TextView its text.
        imageView = new ImageView(context, attrs);
        if ( icon != null ) imageView.setImageDrawable(icon);
        addView(imageView, params);

        label  = new TextView(context, attrs);
        label.setTypeface(UIFactory.font);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = Kit.px(6f);
        addView(label, params);

        // Applies the unchecked look from the start when the attributes supplied an image.
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
        // With no drawable, the flag changes but the look does not, so the label keeps whatever
        // color it had.
        if ( imageView.getDrawable() != null ){
            if( checked ) {
                imageView.setSelected(true);
                label.setTextColor(UIFactory.orange);
            } else {
                imageView.setSelected(false);
                label.setTextColor(UIFactory.textGray);
            }
        }
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    /**
     * Goes through setChecked so the look follows the flag.
     */
    public void toggle() {
        setChecked(!isChecked());
    }
}
