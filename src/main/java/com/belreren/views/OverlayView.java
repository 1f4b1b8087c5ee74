/*
 * A white overlay that fills its parent. Content goes into an inner FrameLayout, with a close
 * button at top right and a centered spinner layered above it. The one-argument and two-argument
 * addView overrides redirect callers' children into the frame. That is why createLayout places its
 * own three views with super.addView. Close clicks go to the listener passed to
 * setOnCloseClickListener, and showSpinner toggles the spinner, which starts GONE.
 */
package com.belreren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evlalio.android.Kit;
import com.obrirel.apps.cnet.R;

public class OverlayView extends CnetRelativeLayout {

	private FrameLayout frameLayout;
	private ImageView   closeBtn;
	private ProgressBar spinner;
	
	public OverlayView(Context context){
		this(context, null);
	}
		
	public OverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The overridden addView methods dereference frameLayout, which stays null until
		// createLayout runs.
		createLayout(context, attrs);
		setBackgroundResource(R.color.white);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
		
	/**
	 * Only these two overloads are redirected; addView calls that pass an index or a width and
	 * height still add directly to this layout.
	 */
	@Override public void addView(View child) {
		frameLayout.addView(child);
	}

	@Override public void addView(View child, ViewGroup.LayoutParams params) {
		frameLayout.addView(child, params);
	}
	
	public void setOnCloseClickListener(View.OnClickListener listener) {
		closeBtn.setOnClickListener(listener);
	}
	
	public void showSpinner(boolean show) {
		spinner.setVisibility(show ? VISIBLE : GONE);
	}
	
	private void createLayout(Context context, AttributeSet attrs) {
		RelativeLayout.LayoutParams params;
		
		// root layout
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		frameLayout = new FrameLayout(context);
		frameLayout.setBackgroundResource(R.color.white);
		// The frame starts Kit.px(4.0F) below the top. The close button aligns to the top edge
		// itself, and because it is added after the frame it draws over it.
		params.topMargin = Kit.px(4.0F);
		super.addView(frameLayout, params);
		
		// close button
		closeBtn = new ImageView(context);
		closeBtn.setImageResource(R.drawable.gallery_close);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		super.addView(closeBtn, params);
		
		// spinner
		spinner = new ProgressBar(context);
		spinner.setVisibility(View.GONE);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Added last, so the spinner draws above both the content frame and the close button.
		super.addView(spinner, params);
	}
}
