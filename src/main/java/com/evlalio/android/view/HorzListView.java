package com.evlalio.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pritavel.core.widgets.HorizontalListView;

/**
 * A horizontally scrolling list of adapter views, with a settable gap between items.
 */
public class HorzListView extends HorizontalListView {

	public HorzListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the gap between items in pixels. */
	public void setSpacing(int spacing) {
		setDividerWidth(spacing);
		// A new gap only shows after the next layout pass, so one is asked for here.
		requestLayout();
	}
}
