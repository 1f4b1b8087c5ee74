package com.belreren.controllers;

import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.Preferences;
import com.belreren.Toolkit;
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
public class CreateUsernameFragment extends AbstractLoginFragment implements RemoteCallback<LoginResult> {

  private EditText user;
  private String username;
  private SuccessListener listener;


  // Checks availability of the name first; only a free name gets created.
  private RemoteCallback<LoginResult> checkUser = new RemoteCallback<LoginResult>() {

    public void onSuccess(LoginResult result) {
      // A taken name gets no message here; the request just ends and the form stays as is.
      if (!result.isUsernameTaken()) {
        // The lookup task is cancelled before the create request replaces it, so at most one
        // request is held in task.
        task.cancel();
        task.set(Requests.createUsername(username, Toolkit.getAppSettings().getRegId(), CreateUsernameFragment.this));
      }
    }

    @Override
    public void onFailure(RemoteException e) {
      showError(Resource.getString(R.string.duplicate_user), ErrorCodeFactory.getErrorMessage(e));
    }
  };


  //------------------------------------------------------------------------------------------------
  @Override
  public void setHeadAssets() {
    headImg = R.drawable.nav_back;
    headStr = R.string.create_username;
  }

  //------------------------------------------------------------------------------------------------
  @Override
  protected View createBody() {

    TextView msg = T.newText(R.string.msg_create_username_feature);
    msg.setPadding(UIFactory.gap, 0, UIFactory.gap, UIFactory.more);

    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    T.setMargin(lp, 0, 0, 0, 10);

    user = T.newEdit();
    user.setHint(R.string.user_name);
    // The flag is ORed into the existing input type so the edit field keeps its text class and
    // only loses suggestions.
    user.setInputType(user.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

    Button btn = T.newButton(Resource.getString(R.string.create_name).toUpperCase(), new ReflectiveAction(this, "evSend"));
    btn.setBackgroundResource(R.drawable.btn_red);

    T.setTextSize(msg, UIFactory.textBig);
    T.setTextSize(btn, UIFactory.textBig);

    LinearLayout layout = new LinearLayout(ctx);
    layout.setOrientation(LinearLayout.VERTICAL);

    layout.addView(msg, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layout.addView(createBodyTitle(R.string.create_a_username), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    layout.addView(UIFactory.createLayoutBorder(ctx, LinearLayout.VERTICAL, UIFactory.createLabel(ctx, R.drawable.email_icon, user)), lp);
    layout.addView(btn);

    return layout;
  }


  //------------------------------------------------------------------------------------------------
  public void evSend() {


    closeKeyboard();
    // The name is kept in a field because the later callbacks read it after the view may have
    // changed.
    username = user.getText().toString();

    if (validateUser(username)) {
      // Any earlier request still running is cancelled, so repeated taps leave only the newest
      // lookup.
      task.cancel();
      task.set(Requests.checkUser(username, checkUser));
    }
  }

  //------------------------------------------------------------------------------------------------
  @Override
  public void onSuccess(LoginResult result) {
    // Only the "processed" state counts as success; any other state is ignored without feedback.
    if ("processed".equals(result.getState())) {
      Preferences prefs = Toolkit.getAppSettings();
      prefs.setPermToken(result.getPermToken().getValue());
      prefs.setSessToken(result.getSessToken().getValue());
      FragmentManager fm = getActivity().getSupportFragmentManager();
      // The fragment is removed and the back stack popped before the listener runs, so the
      // listener sees the previous screen again.
      fm.beginTransaction().remove(this).commit();
      fm.popBackStack();
      // listener must have been set through setListener, or this throws NullPointerException.
      listener.onSuccess(username);
    }
  }

  //------------------------------------------------------------------------------------------------
  @Override
  public void onFailure(RemoteException e) {
    showError(Resource.getString(R.string.err_server), ErrorCodeFactory.getErrorMessage(e));
  }

  public void setListener(SuccessListener listener) {
    this.listener = listener;
  }

  public interface SuccessListener {
    void onSuccess(String name);
  }
}
