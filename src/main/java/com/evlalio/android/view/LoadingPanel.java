package com.evlalio.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A panel showing a progress bar in its centre while something loads.
 */
public class LoadingPanel extends FrameLayout {

	private final ProgressBar progress;

	/**
	 * @param progressStyleAttr the style attribute of the progress bar, such as
	 *           android.R.attr.progressBarStyle or progressBarStyleLarge
	 */
	public LoadingPanel(Context context, int progressStyleAttr) {
		super(context);
		// No attribute set is passed, so the bar's look comes from the given style attribute
		// alone.
		progress = new ProgressBar(context, null, progressStyleAttr);
		progress.setIndeterminate(true);
		// Centred and wrapping its content, so the panel may be any size.
		addView(progress, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public ProgressBar getProgressBar() {
		return progress;
	}
}
