/*
 * Builds the sign-in screen: email and password fields, a remember-me checkbox that starts
 * checked, and buttons to sign in, reset the password or open account creation. Each button calls
 * a public ev* method through ReflectiveAction. evSignIn hands the fields to the model, and the
 * answer comes back later through onModelChanged or onModelFailure. The fragment is registered for
 * LOGIN, LOGOUT and ACTIVATE_ACCOUNT only between onResume and onPause. A LOGIN event ends the
 * activity with RESULT_OK. ACTIVATE_ACCOUNT opens ActivationFragment with the stored email and the
 * registration id.
 */
package com.belreren.controllers;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.UIFactory;
import com.belreren.activities.CnetActivity;
import com.belreren.model.CnetModel;
import com.belreren.model.CnetModel.Event;
import com.belreren.model.CnetModel.ModelListener;
import com.belreren.model.LoginResult;
import com.belreren.model.User;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.RegistrationTag;
import com.belreren.utils.ErrorCodeFactory;
import com.evlalio.android.ReflectiveAction;
import com.evlalio.android.Resource;
import com.obrirel.apps.cnet.R;

public class SignInFragment extends AbstractLoginFragment implements ModelListener {
	private EditText email;
	private EditText password;
	private CheckBox check;
	/**
	 * The email is copied here when sign-in is pressed, so the ACTIVATE_ACCOUNT handler passes on
	 * the address that was actually submitted, not whatever the field holds later.
	 */
	private String emailAddress;

	@Override
	public void onResume() {
		// Each registration here has a matching removal in onPause with the same three events, so
		// the fragment reacts to model events only while it is resumed.
		CnetModel.getInstance().addListener(this,
				Event.LOGIN, Event.LOGOUT, Event.ACTIVATE_ACCOUNT);
		super.onResume();
		// The cast requires the host activity to be a CnetActivity; any other host throws
		// ClassCastException here.
		Analytics.trackScreenView(((CnetActivity)ctx).getTrackingTag());
	}

	@Override
	public void onPause() {
		super.onPause();
		CnetModel.getInstance().removeListener(this,
				Event.LOGIN, Event.LOGOUT, Event.ACTIVATE_ACCOUNT);
	}

	@Override
	public void setHeadAssets() {
		headImg = R.drawable.nav_back;
		headStr = R.string.cnet_login;
	}

	@Override
	protected View createBody() {
		email = T.newEdit();
		email.setHint(R.string.email_address);
		email.setTypeface(UIFactory.light);
		email.setTextColor(UIFactory.white);
		// The flags are OR-ed onto the input type that newEdit set, so its base class is kept
		// while email variation and no-suggestions are added.
		email.setInputType(email.getInputType()|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		password = T.newEdit();
		password.setHint(R.string.password);
		password.setTextColor(UIFactory.white);
		password.setTypeface(UIFactory.light);
		View layout = UIFactory.createLayoutBorder(ctx, LinearLayout.VERTICAL,
				UIFactory.createLabel(ctx, R.drawable.email_icon, email),
				UIFactory.createLabel(ctx, R.drawable.lock_icon, password));

		// Input is masked only after the field has been wrapped in its labelled row; the
		// input-type flags are combined the same way as for the email field.
		password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		password.setInputType(password.getInputType()|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS|
				InputType.TYPE_TEXT_VARIATION_FILTER|InputType.TYPE_TEXT_VARIATION_PASSWORD);

		TextView forgot = T.newText(R.string.forgot_password);
		forgot.setPadding(UIFactory.less, UIFactory.gap, UIFactory.gap, UIFactory.xpad);
		forgot.setTextColor(UIFactory.white);
		// ReflectiveAction looks the method up by its name string, so renaming evForgot, evSignIn
		// or evCreateAcct must be matched in these strings; the compiler does not check them.
		forgot.setOnClickListener(new ReflectiveAction(this, "evForgot"));
		check = T.newCheck(Resource.getString(R.string.remember_me));
		// Starts checked, and its state goes to the model as the third argument of signin.
		check.setChecked(true);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		T.setMargin(lp, 0, 15, 0, 10);
		LinearLayout ly = new LinearLayout(ctx);
		ly.setOrientation(LinearLayout.VERTICAL);
		ly.setPadding(0, 0, 0, UIFactory.more);
		ly.addView(layout, lp);
		ly.addView(createBtn(R.string.sign_in_caps,
				new ReflectiveAction(this, "evSignIn")));
		ly.addView(createTextBtn(R.string.forgot_password,
				new ReflectiveAction(this, "evForgot")), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ly.addView(createTextBtn(R.string.create_cnet_acct,
				new ReflectiveAction(this,  "evCreateAcct")), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		return ly;
	}

	/**
	 * Builds a centered, borderless text link with the shared padding, color, light typeface and
	 * large text size; it is used for the forgot-password and create-account actions.
	 */
	public TextView createTextBtn(int iid, ReflectiveAction action) {
		TextView t = T.newText(iid);
		t.setPadding(UIFactory.gap, UIFactory.pad, UIFactory.gap, UIFactory.pad);
		t.setTextColor(UIFactory.white);
		t.setTypeface(UIFactory.light);
		t.setGravity(Gravity.CENTER);
		t.setOnClickListener(action);
		T.setTextSize(t, UIFactory.textBig);
		return t;
	}

	/**
	 * Runs only the validation gate and the request; nothing is returned, and success or failure
	 * arrives asynchronously through the model listener methods below.
	 */
	public void evSignIn() {
		closeKeyboard();
		emailAddress = email.getText().toString();
		String pass = password.getText().toString();
		if (validateFields(emailAddress, pass)) {
			getModel().signin(emailAddress, pass, check.isChecked());
		}
	}

	public void evCreateAcct() {
		closeKeyboard();
		showFragment(new SignUpFragment());
		// The tracking tag is cast to RegistrationTag, so the host's getTrackingTag must return
		// that subtype or this click throws.
		Analytics.trackRegistrationOpen((RegistrationTag)((CnetActivity)ctx).getTrackingTag());
	}

	public void evForgot() {
		closeKeyboard();
		showFragment(new ForgotPassFragment());
		Analytics.trackRegistrationForgotPassword((RegistrationTag)((CnetActivity)ctx).getTrackingTag());
	}

	@Override
	public void onModelChanged(CnetModel model, com.belreren.model.CnetModel.Event ev, Object context) {
		// LOGOUT is registered but has no case, so it falls through the switch and is ignored.
		switch (ev) {
		case LOGIN:
			// The result is set before finish so the caller sees RESULT_OK; finish does not stop
			// this method, so the user lookup and analytics below still run.
			ctx.setResult(Activity.RESULT_OK);
			ctx.finish();
			User user = CnetModel.getInstance().getUser();
			// With no user in the model, login analytics are skipped and the screen still closes.
			if (user != null) {
				RegistrationTag tag = (RegistrationTag) ((CnetActivity)ctx).getTrackingTag();
				tag.setUsername(user.getUserName());
				Analytics.trackRegistrationLogin(tag);
			}
			break;
		case ACTIVATE_ACCOUNT:
			// For this event the model's context object must be a LoginResult; its registration id
			// is handed to ActivationFragment together with the saved email.
			LoginResult result = (LoginResult) context;
			ActivationFragment activation = new ActivationFragment();
			Bundle bundle = new Bundle();
			bundle.putString("email", emailAddress);
			bundle.putString("regId", result.getRegId());
			activation.setArguments(bundle);
			showFragment(activation);
			break;
		}
	}

	@Override
	public void onModelFailure(CnetModel model, com.belreren.model.CnetModel.Event ev, Throwable e) {
		// Every failure from any of the registered events is shown under the invalid-credentials
		// title, with the message mapped from the throwable.
		showError(Resource.getString(R.string.invalid_credentials), ErrorCodeFactory.getErrorMessage(e));
	}

	@Override
	public void evBack() {
		// After the base back handling, the whole activity is closed, not just this fragment.
		onBack();
		ctx.finish();
	}	
}
