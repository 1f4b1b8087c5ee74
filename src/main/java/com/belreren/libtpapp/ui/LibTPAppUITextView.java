/*
 * Builds a styled TextView from the Tools helper in one call.
 */
package com.belreren.libtpapp.ui;

import android.graphics.Typeface;
import android.widget.TextView;

import com.evlalio.android.Tools;

public class LibTPAppUITextView {

	/**
	 * Returns null when t is null. Otherwise the view comes from t.newText(), and its size goes
	 * through t.setTextSize instead of the view's own setter. Colour, typeface, line limit and
	 * capitalisation are set directly on the view.
	 */
	public static TextView createTextObjectStyle100(Tools t, int color, Typeface typeface, int size, int maxlines, boolean allCaps) {
        TextView text = null;
        
        if (t != null) {
        	text = t.newText();
            text.setTextColor(color);
            text.setTypeface(typeface);
            text.setMaxLines(maxlines);
            text.setAllCaps(allCaps);
            t.setTextSize(text, size);
        }
        return text;
    }
}
