package com.belreren.controllers;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.UIFactory;
import com.belreren.model.LoginResult;
import com.belreren.net.Requests;
import com.belreren.utils.ErrorCodeFactory;
import com.evlalio.android.ReflectiveAction;
import com.evlalio.android.Resource;
import com.evlalio.net.RemoteCallback;
import com.evlalio.net.RemoteException;
import com.obrirel.apps.cnet.R;

//--------------------------------------------------------------------------------------------------
public class ForgotPassFragment extends AbstractLoginFragment implements RemoteCallback<LoginResult> {


  private EditText email;
  private String emailAddress;

  //------------------------------------------------------------------------------------------------
  @Override
  public void setHeadAssets() {
    headImg = R.drawable.nav_back;
    headStr = R.string.forgot_password;
  }

  //------------------------------------------------------------------------------------------------
  @Override
  protected View createBody() {

    TextView msg = T.newText(R.string.msg_forgot_password);
    msg.setPadding(UIFactory.gap, UIFactory.pad, UIFactory.gap, UIFactory.more);
    msg.setTypeface(UIFactory.light);
    T.setTextSize(msg, UIFactory.textNormal);

    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    T.setMargin(lp, 0, 0, 0, 10);

    email = T.newEdit();
    email.setHint(R.string.email_address);
    email.setTypeface(UIFactory.light);
    // The flags are ORed into the default input type so it stays a text field with the email
    // variation and no suggestions.
    email.setInputType(email.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

    LinearLayout layout = new LinearLayout(ctx);
    layout.setOrientation(LinearLayout.VERTICAL);

    layout.addView(UIFactory.createLayoutBorder(ctx, LinearLayout.VERTICAL, UIFactory.createLabel(ctx, R.drawable.email_icon, email)), lp);
    layout.addView(createBtn(R.string.password_send, new ReflectiveAction(this, "evSend")));
    layout.addView(msg, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    return layout;
  }


  //------------------------------------------------------------------------------------------------
  public void evSend() {

    closeKeyboard();
    // The address is kept for the success screen, which shows it after the reply arrives.
    emailAddress = email.getText().toString();

    if (validateEmail(emailAddress)) {
      // The previous request is cancelled first so only the latest reset request can call back.
      task.cancel();
      task.set(Requests.resetPassword(emailAddress, this));
    }
  }

  //------------------------------------------------------------------------------------------------
  @Override
  public void onSuccess(LoginResult result) {
    // Only the "processed" state leads to the sent screen; any other state leaves the form as is.
    if ("processed".equals(result.getState())) {
      PasswordSentFragment pf = new PasswordSentFragment();
      Bundle bundle = new Bundle();
      bundle.putString("email", emailAddress);
      pf.setArguments(bundle);
      showFragment(pf);
    }
  }

  //------------------------------------------------------------------------------------------------
  @Override
  public void onFailure(RemoteException e) {
    showError(Resource.getString(R.string.err_server), ErrorCodeFactory.getErrorMessage(e));
  }
}
