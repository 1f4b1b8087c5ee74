package com.pritavel.core.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The core library's pager: the support library's ViewPager under this package's name.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	/**
	 * For code. Layout inflation uses the two-argument constructor.
	 */
	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
