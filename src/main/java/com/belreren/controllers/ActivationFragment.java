/*
 * Shows account-activation instructions for the email passed in the arguments. One button returns
 * to the first login screen, and another requests a new confirmation email for the registration
 * id. onCreate reads both arguments before the view is built, because createBody derives the mail
 * domain and a provider name from the email. Resend requests go through the inherited task holder
 * and report back through this class's RemoteCallback methods.
 */
package com.belreren.controllers;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.activities.CnetActivity;
import com.belreren.model.LoginResult;
import com.belreren.net.Requests;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.RegistrationTag;
import com.evlalio.android.ReflectiveAction;
import com.evlalio.android.Resource;
import com.evlalio.net.RemoteCallback;
import com.evlalio.net.RemoteException;
import com.evlalio.util.Utils;
import com.obrirel.apps.cnet.R;

import static com.belreren.UIFactory.*;

/**
 * This fragment is displayed after a registration event to wait for user to confirm his email. User can also get a reminder email.
 */
public class ActivationFragment extends AbstractLoginFragment implements RemoteCallback<LoginResult> {
	
	private String email;
	private String regId;
	
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is dereferenced, so the fragment must be created with an arguments
		// bundle; a missing "email" or "regId" key yields null.
		email = (String)getArguments().get("email");
		regId = (String)getArguments().get("regId");
	}

	
	/** Sets the header icon and title */
	public void setHeadAssets() {
		headImg = R.drawable.nav_back;
		headStr = R.string.account_activation_head;
	}

	
	
	/** Builds the body of the fragment */
	protected View createBody() {
		
		// Both stay empty when no email was given, and the message placeholders are then filled
		// with blanks.
		String domain = "", provider = "";
		if(!Utils.isEmpty(email)){			
			domain = email.substring( email.indexOf("@")+1 );				
			provider = domain.substring( 0, domain.lastIndexOf(".") );
			provider = provider.substring(0, 1).toUpperCase() + provider.substring(1);	
		}
		
		TextView title =  T.newText(R.string.account_activation);
		title.setTypeface(bold);
		title.setPadding(gap, more, gap, more);
		
		TextView txt = T.newText();
		// Html.fromHtml renders markup in the formatted string, LinkMovementMethod makes its links
		// clickable, and stripUnderlines then removes their underlines.
		txt.setText(Html.fromHtml(Resource.getString(R.string.msg_account_activation_x, domain, provider)));
		txt.setPadding(xtra, more, gap, xpad);
		txt.setTypeface(light);
		txt.setMovementMethod(LinkMovementMethod.getInstance());
		stripUnderlines(txt);
		
		TextView cantFindTitle = T.newText(R.string.cant_find_email);
		cantFindTitle.setTypeface(bold);
		cantFindTitle.setPadding(gap, xpad, gap, 0);
		
		TextView cantFindText = T.newText(R.string.msg_cant_find_email);
		cantFindText.setPadding(gap, two, gap, xpad);
		cantFindText.setTypeface(light);
		
		T.setTextSize(title , textBig);
		T.setTextSize(txt , textBig);
		T.setTextSize(cantFindTitle , textBig);
		T.setTextSize(cantFindText , textBig);
		
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, 0, 0, more);
        layout.addView(title, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout.addView(txt, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);	  
        layout.addView(createBtn(R.string.login_return  , new ReflectiveAction(this, "evLogin"))); 

        layout.addView(cantFindTitle, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.addView(cantFindText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.addView(createBtn(R.string.send_confirmation  , new ReflectiveAction(this, "evSend")));

        return( layout );
	}
	

	
	/** Resend confirmation email */
	public void evSend() {
		// Cancelling first means only the latest resend request stays tracked, so repeated taps do
		// not pile up callbacks.
		task.cancel();
		task.set( Requests.sendConfirmEmail(regId, this) );
		// Assumes the host activity is a CnetActivity whose tracking tag is a RegistrationTag;
		// otherwise the casts throw ClassCastException.
		Analytics.trackRegistrationConfirmed((RegistrationTag)((CnetActivity)ctx).getTrackingTag());
	}
	
	
	/** Returns to the first fragment on the back stack */
	public void evLogin() {
		 // Pops every entry down to and including the first one, returning to the screen that
		 // existed before any back-stack additions. At least one entry must exist.
		 getFragmentManager().popBackStack(getFragmentManager().getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
	
	
	/** Pops this fragment from the back stack */
	@Override
	public void evBack() {
		// Unlike the inherited evBack, this version skips the onBack analytics call and pops
		// asynchronously.
		FragmentManager fm = getFragmentManager();
		fm.popBackStack();
	}

	
	
	
	
	
	
	/**************************************************
	 ******************** Requests *******************
	 **************************************************/


	
	/** handles successful responses from server calls */
	@Override
	public void onSuccess(LoginResult result) {
		// TODO: alert email was sent
		if(result.isEmailSent()){
			
		}
	}

	
	

	
	/** handles any errors returned from the server */
	@Override
	public void onFailure(RemoteException e) {
		// TODO handle exceptions
	}

	
	

	
}
