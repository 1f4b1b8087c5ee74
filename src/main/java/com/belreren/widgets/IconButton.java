/*
 * ImageButton adding nothing of its own; one constructor serves creation in code, the other
 * inflation from XML.
 */
package com.belreren.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A button showing an icon.
 */
public class IconButton extends ImageButton {

	public IconButton(Context context) {
		super(context);
	}

	public IconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
