/*
 * Makes a FrameLayout's measured height follow its width once a positive width-to-height ratio is
 * set; until then it measures like a plain FrameLayout.
 */
package com.pritavel.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height follows its width: height = width / ratio (ratio = width over height).
 */
public class RatioFrameLayout extends FrameLayout {

	private float ratio;

	public RatioFrameLayout(Context context) {
		super(context);
	}

	public RatioFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRatio(float widthOverHeight) {
		ratio = widthOverHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A ratio of 0, the default, or a negative ratio leaves the parent's height spec as given.
		if (ratio > 0) {
			// For example, width 1280 at ratio 16/9 (about 1.778) gives height 720, imposed as
			// EXACTLY.
			int height = Math.round(View.MeasureSpec.getSize(widthMeasureSpec) / ratio);
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
