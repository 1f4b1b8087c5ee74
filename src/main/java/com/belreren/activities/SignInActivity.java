/*
 * Builds a sign-in screen: it creates a full-size frame in code, places a SignInFragment in it and
 * tags the screen for registration analytics. The soft keyboard starts hidden when the window
 * opens.
 */
package com.belreren.activities;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.belreren.controllers.SignInFragment;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.RegistrationTag;
import com.evlalio.android.Tools;
import com.obrirel.apps.cnet.R;

public class SignInActivity extends CnetActivity {

	/**
	 * Used by createContent, so it must be created before setContentView runs.
	 */
	private Tools tools;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	protected void onCreateSafe(Bundle savedInstanceState) {
		tools = new Tools(this);
		setContentView(createContent());
		createFragment(R.id.content, SignInFragment.class);

		RegistrationTag tag = new RegistrationTag();
		tag.setSection(Analytics.Channel.REGISTRATION.name());
		tag.setAction(getAction());
		setTrackingTag(tag);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private View createContent() {
		LinearLayout layout = new LinearLayout(this);

		// The frame is stamped with R.id.content, the same container id that createFragment
		// receives, so setContentView must run before the fragment is added.
		layout.addView(tools.stamp(tools.newFrame(), R.id.content), Tools.relativeParam(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		return layout;
	}

	@Override
	public RegistrationTag getTrackingTag() {
		return (RegistrationTag) super.getTrackingTag();
	}
}
