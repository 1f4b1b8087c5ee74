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
		LayoutListener ll = listener;
		if (ll != null) {
			// once only: the listener may change the layout, which would lay this panel out again
			listener = null;
			ll.onLaidOut();
		}
	}
}
