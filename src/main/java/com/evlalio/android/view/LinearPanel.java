package com.evlalio.android.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.evlalio.android.event.LayoutListener;

/**
 * A LinearLayout that tells its {@link LayoutListener} once, after the first layout that follows
 * {@link #setLayoutListener(LayoutListener)}, when the children's sizes are known.
 */
public class LinearPanel extends LinearLayout {

	private LayoutListener listener;

	public LinearPanel(Context context) {
		super(context);
	}

	public void setLayoutListener(LayoutListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Kept in a local because the field is cleared before the posted runnable runs.
		final LayoutListener ll = listener;
		if (ll != null) {
			// once only, and after this pass: a layout change asked for inside onLayout would be lost
			listener = null;
			// Posted so onLaidOut runs after this layout pass has finished.
			post(new Runnable() {
				@Override
				public void run() {
					ll.onLaidOut();
				}
			});
		}
	}
}
