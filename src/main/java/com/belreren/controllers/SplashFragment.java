/*
 * Builds a dialog in code that the user cannot cancel and that stays centered on screen. The base
 * class supplies a LinearLayout root, which is made vertical and given the splash background and
 * padding. It then gets the current edition's logo with an indeterminate spinner below it.
 */
package com.belreren.controllers;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belreren.EditionManager;
import com.belreren.UIFactory;
import com.evlalio.util.Side;
import com.obrirel.apps.cnet.R;

/**
 * Splash shown as a dialog while the app reloads (e.g. after an edition switch): the edition logo
 * and a spinner. It stays until its owner dismisses it.
 */
public class SplashFragment extends BaseDialogFragment {

	public SplashFragment() {
		super(Side.CENTER);
		// Turning off cancelation keeps the back key and outside touches from closing the dialog,
		// so only an explicit dismiss ends it.
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast holds only while BaseDialogFragment returns a LinearLayout; any other root type
		// throws ClassCastException here.
		LinearLayout view = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundResource(R.drawable.splash_bg);
		view.setPadding(UIFactory.xtra, UIFactory.xtra, UIFactory.xtra, UIFactory.xtra);

		ImageView logo = new ImageView(getActivity());
		logo.setId(R.id.logo);
		logo.setImageDrawable(EditionManager.getInstance().getLogo());
		view.addView(logo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		ProgressBar spinner = new ProgressBar(getActivity());
		spinner.setId(R.id.progressBar);
		spinner.setIndeterminate(true);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The margin keeps a gap of UIFactory.margin between the logo and the spinner.
		lp.topMargin = UIFactory.margin;
		view.addView(spinner, lp);
		return view;
	}
}
