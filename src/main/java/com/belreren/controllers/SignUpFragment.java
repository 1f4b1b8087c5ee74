/*
 * Builds the account-creation screen: email, confirm-email, username and password fields, plus a
 * checkbox whose HTML label holds clickable terms and policy links. evSignUp validates the four
 * fields and refuses to continue unless the checkbox is ticked. It then clears the model's stored
 * login result, cancels any request held in task and starts a createUser request with this
 * fragment as the callback. onSuccess moves on to ActivationFragment only when the returned state
 * is "processed". Every failure is shown under the duplicate-user title.
 */
package com.belreren.controllers;

import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.UIFactory;
import com.belreren.activities.CnetActivity;
import com.belreren.model.LoginResult;
import com.belreren.net.Requests;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.RegistrationTag;
import com.belreren.utils.ErrorCodeFactory;
import com.evlalio.android.ReflectiveAction;
import com.evlalio.android.Resource;
import com.evlalio.net.RemoteCallback;
import com.evlalio.net.RemoteException;
import com.obrirel.apps.cnet.R;

public class SignUpFragment extends AbstractLoginFragment 
		implements RemoteCallback<LoginResult>  {
	private EditText confirmEmail;
	private EditText email;
	private EditText password;
	private EditText user;
	private CheckBox check;
	/**
	 * Captured at submit time, so onSuccess forwards the address that was sent with createUser.
	 */
	private String emailAddress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void setHeadAssets() {
		headImg = R.drawable.nav_back;
		headStr = R.string.create_acct;
	}

	@Override
	protected View createBody() {
		TextView info = T.newText(R.string.create_acct_text);
		info.setTextSize(UIFactory.textSmall);
		info.setPadding(UIFactory.gap, UIFactory.more, UIFactory.gap, UIFactory.more);
		
		check = new CheckBox(ctx);
		check.setTypeface(UIFactory.light);
		// The label is rendered from an HTML string; LinkMovementMethod makes its links tappable,
		// and stripUnderlines removes their underlines.
		check.setText(Html.fromHtml(Resource.getString(R.string.msg_read_terms_policy_newsletter)));
		check.setMovementMethod(LinkMovementMethod.getInstance());
		UIFactory.stripUnderlines(check);
		
		email = T.newEdit();
		email.setHint(R.string.email_address);
		email.setTypeface(UIFactory.light);
		email.setTextColor(UIFactory.white);
		email.setInputType(email.getInputType()|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		
		confirmEmail = T.newEdit();
		confirmEmail.setHint(R.string.email_confirm);
		confirmEmail.setTypeface(UIFactory.light);
		confirmEmail.setTextColor(UIFactory.white);
		confirmEmail.setInputType(email.getInputType()|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		
		user = T.newEdit();
		user.setHint(R.string.user_name);
		user.setTextColor(UIFactory.white);
		user.setTypeface(UIFactory.light);
		
		password = T.newEdit();
		password.setTextColor(UIFactory.white);
		password.setHint(R.string.password_create);
		password.setTypeface(UIFactory.light);
		
		View layout = UIFactory.createLayoutBorder(ctx, LinearLayout.VERTICAL,
				UIFactory.createLabel(ctx, R.drawable.email_icon, email),
				UIFactory.createLabel(ctx, R.drawable.email_icon, confirmEmail),
				UIFactory.createLabel(ctx, R.drawable.user_icon, user),
				UIFactory.createLabel(ctx, R.drawable.lock_icon, password));
		// Masking is applied after the field is placed in its labelled row, as on the sign-in
		// screen.
		password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		password.setInputType(password.getInputType()|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS|
				InputType.TYPE_TEXT_VARIATION_FILTER|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Vertical margins only: the checkbox keeps its wrap-content size and gets xpad space
		// above and below.
		cp.setMargins(0, UIFactory.xpad, 0, UIFactory.xpad);
		
		LinearLayout main = new LinearLayout(ctx);
		main.setOrientation(LinearLayout.VERTICAL);
		main.addView(layout);
		main.addView(check, cp);
		main.addView(createBtn(R.string.join_cnet, 
				new ReflectiveAction(this, "evSignUp")));
		return main;		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Analytics.trackScreenView(((CnetActivity)ctx).getTrackingTag());
	}
	public void evSignUp() {
		closeKeyboard();
		String username = user.getText().toString();
		emailAddress = email.getText().toString();
		String cemail = confirmEmail.getText().toString();
		String pass = password.getText().toString();
		// validateFields decides whether anything happens; the terms check runs only after the
		// fields pass.
		if (validateFields(emailAddress, pass, username, cemail)) {
			if (!check.isChecked()) {
				showError(Resource.getString(R.string.terms_policy), 
						Resource.getString(R.string.err_accept_terms));
			} else {
				getModel().setLoginResult(null); // Reset value
				// Any request already held in task is cancelled before the new one is stored, so
				// task never keeps two createUser calls for this screen.
				task.cancel();
				task.set(Requests.createUser(username, emailAddress, pass, this));
				// This is tracked when the request is sent, before the server has answered, so it
				// is also recorded for sign-ups that later fail.
				Analytics.trackRegistrationComplete((RegistrationTag)((CnetActivity)ctx).getTrackingTag());
			}
		}
	}

	@Override
	public void onSuccess(LoginResult result) {
		// The constant is placed first so that a null state is simply treated as "not processed";
		// any state other than "processed" leaves the user on this screen with no message.
		if ("processed".equals(result.getState())) {
			ActivationFragment activation = new ActivationFragment();
			Bundle bundle = new Bundle();
			bundle.putString("email", emailAddress);
			activation.setArguments(bundle);
			showFragment(activation);
		}
	}

	@Override
	public void onFailure(RemoteException e) {
		// All remote failures, whatever their cause, are titled as a duplicate user; the detail
		// text comes from ErrorCodeFactory.
		showError(Resource.getString(R.string.duplicate_user), ErrorCodeFactory.getErrorMessage(e));
	}
}
