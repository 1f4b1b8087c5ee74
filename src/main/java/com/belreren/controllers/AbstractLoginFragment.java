/*
 * Builds the shared screen for login-flow fragments: a header bar with a navigation icon button
 * and a centered title, placed above a scrolling body that each subclass supplies through
 * createBody. onCreateView first sets ctx and T and calls setHeadAssets, so headImg and headStr
 * are filled before the header widgets read them. The validation helpers stop at the first failing
 * check and show a titled error through the inherited showError. showFragment swaps in the next
 * screen and records it on the back stack, so evBack can pop back to the current one.
 */
package com.belreren.controllers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belreren.utils.ValidationUtils;
import com.evlalio.android.ReflectiveAction;
import com.evlalio.android.Resource;
import com.evlalio.android.Tools;
import com.evlalio.util.Utils;
import com.obrirel.apps.cnet.R;

import static com.belreren.UIFactory.*;

/**
 * Sets the layout for the login fragments. <br>
 * Implement the {@link #createBody() createBody} method to define the body of the view.
 */
public abstract class AbstractLoginFragment extends CnetFragment {


	/**
	 * Only assigned in onCreateView, so it is null until the view has been created.
	 */
	protected Tools T;
	/**
	 * String resource for the title, assigned by setHeadAssets; it is also reused as the title
	 * view's id.
	 */
	protected int headStr;
	/**
	 * Drawable resource for the nav button, assigned by setHeadAssets; it is also reused as the
	 * button's id and decides which handler the button calls.
	 */
	protected int headImg;
	protected FragmentActivity ctx;
	
	
	/** Sets the header icon and title resources. */
	public abstract void setHeadAssets(); 	
	
	/** Defines the layout body. */
	protected abstract View createBody();

	
	
	/**************************************************
	 ******************** View ************************
	 **************************************************/
	
	
	/** Creates the view for the fragment */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	ctx = getActivity();
    	T = new Tools(ctx);
    	// Must run before the header widgets are built, because they read headImg and headStr;
    	// createBody, called next, can already use ctx and T.
    	setHeadAssets();
    	
    	// create layout's content
    	View body = createBody();
    	// setPadding replaces all four sides, so any padding the body set on itself is overwritten
    	// here.
    	body.setPadding(loginSide, loginTop, loginSide, 0);

		// nav back or menu button
		ImageButton navBtn = new ImageButton(ctx);
		navBtn.setId(headImg);
		navBtn.setImageResource(headImg);
		navBtn.setBackgroundColor(transparent);
		navBtn.setPadding(pad, backVertical, iconHorizontal, backVertical);
		// ReflectiveAction calls the handler by its name string: the back drawable calls evBack,
		// and any other icon calls evMenu. Renaming either method breaks this wiring without a
		// compile error.
		navBtn.setOnClickListener( new ReflectiveAction(this, (headImg==R.drawable.nav_back) ? "evBack":"evMenu"));

		// nav title
		TextView ttl = new TextView(ctx);
		ttl.setId(headStr);
		ttl.setText(headStr);
		ttl.setPadding(0, 0, 0, gap);
		ttl.setTextColor(white);
		ttl.setAllCaps(true);
		ttl.setGravity(Gravity.CENTER);
		ttl.setTypeface(bold);
		T.setTextSize(ttl, textBig);
		
		// scrollable body
		ScrollView scr = new ScrollView(ctx);
		// Stretches a body that is shorter than the screen to fill the scroll view's height.
		scr.setFillViewport(true);
		scr.addView(body);
		
    	// Header Bar
		LinearLayout navBar = new LinearLayout(ctx);
    	T.stamp(navBar);
    	navBar.setOrientation(LinearLayout.HORIZONTAL);
		Tools.relativeRules(RelativeLayout.ALIGN_PARENT_LEFT, null, RelativeLayout.BELOW, navBar, RelativeLayout.ALIGN_PARENT_RIGHT, null);
    	
		RelativeLayout.LayoutParams rps;
		// These params pin the nav button to the root's top-left corner, shifted down by the top
		// margin set next.
		rps = Tools.relativeRules(RelativeLayout.ALIGN_PARENT_LEFT, null, RelativeLayout.ALIGN_PARENT_TOP, null);
		rps.setMargins(0, one, 0, 0);

		// root layout
	    RelativeLayout root = new RelativeLayout(ctx);
	    root.setBackgroundResource(R.drawable.bg_cnet);
	    // The header bar spans the full width at a fixed height of T.px(60f) and is pinned to the
	    // top.
	    root.addView(navBar, Tools.relativeParam(ViewGroup.LayoutParams.MATCH_PARENT, T.px(60f), RelativeLayout.ALIGN_PARENT_LEFT, null, RelativeLayout.ALIGN_PARENT_TOP, null, RelativeLayout.ALIGN_PARENT_RIGHT, null));
	    root.addView(navBtn , rps);
	    // The title stretches across the width and matches the bar's top and bottom, so its CENTER
	    // gravity centers the text inside the header. It is added after the button, so it is drawn
	    // above it.
	    root.addView(ttl , Tools.relativeRules(RelativeLayout.ALIGN_PARENT_LEFT, null, RelativeLayout.ALIGN_TOP, navBar, RelativeLayout.ALIGN_PARENT_RIGHT, null, RelativeLayout.ALIGN_BOTTOM, navBar));
	    // The scroll view sits directly below the header bar.
	    root.addView(scr , Tools.relativeRules(RelativeLayout.ALIGN_PARENT_LEFT, null, RelativeLayout.BELOW, navBar, RelativeLayout.ALIGN_PARENT_RIGHT, null));
	    
	    return root;
	}
	
	
	
	
	


	
	
	/**************************************************
	 ******************** UI Factory ******************
	 **************************************************/
	
	
	/** Creates a title for the body of a login fragment e.g. "Forgot password" */
	protected TextView createBodyTitle(int sid) {
		// T.newText creates the view from the string resource; the rest applies the light, gray,
		// centered style used for body headings.
		TextView text = T.newText(sid);
		text.setTypeface(light);
		text.setTextColor(Resource.getColor(R.color.text_gray));
		text.setGravity(Gravity.CENTER);
		text.setPadding(gap, more, gap, more);
		T.setTextSize(text, textBigger);
		return text;
	}

	
	
	/** Replace the content container with a new fragment */
	protected void showFragment(Fragment frag) {
		// Requires the fragment to be attached; otherwise there is no fragment manager to use.
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();		
		// Replaces whatever fragment is in the R.id.content container.
		ft.replace(R.id.content, frag);
		// Saving the transaction on the back stack lets back navigation restore the fragment being
		// replaced.
		ft.addToBackStack(null);
		// commit is asynchronous, so the new fragment is not yet attached when this method
		// returns.
		ft.commit();		
	}
	

	/** creates a new button and assign a callback method for it to call */
	protected Button createBtn(int sid, ReflectiveAction cmd) {
		Button btn = T.newButton(sid, cmd);
		btn.setPadding(more, xpad, more, xpad);
		btn.setTypeface(light);
		LinearLayout.LayoutParams lps = Tools.linearParam(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Negative side margins let the button extend past its parent's side padding by `less` on
		// each edge.
		lps.setMargins(-less, 0, -less, 0);
		btn.setLayoutParams(lps);
		return btn;
	}
    
		
	
	
	
	/**************************************************
	 ******************** Validations *****************
	 **************************************************/
	
	
	/** Validates the user login data and raises any errors accordingly */
	protected boolean validateFields(String email, String pass){
		// Login order: email first, then only a presence check on the password (false skips the
		// length and character rules). The first failure shows its error and stops the chain, so
		// at most one error appears.
		if(validateEmail(email))
			if(validatePass(pass, false))
				return true;
				
		return false;
	}
	
	
	/** Validate the user registration data and raise error messages accordingly */
	protected boolean validateFields(String email, String pass, String user, String emailConfirm){
		// Registration order: email, confirmation match, user name, then the full password rules.
		// The chain stops at the first failure.
		if(validateEmail(email))
			if(validateConfirmEmail(emailConfirm, email))
				if(validateUser(user))
					if(validatePass(pass, true))
						return true;
	
		return false;
	}
	
	
	/** Validates the email address and raises any errors accordingly */
	protected boolean validateEmail(String email){		
		// Checks run in this order: empty, then domain, then full format. Each failure shows its
		// own message.
		if (Utils.isEmpty(email)){
			showError(Resource.getString(R.string.missing_x, Resource.getString(R.string.email_address))
					, Resource.getString(R.string.err_missing_x, Resource.getString(R.string.email_address)));
			return false;
		}
		else 
			if(!ValidationUtils.isValidDomain(email)){
				showError(Resource.getString(R.string.invalid_email_format)
						, Resource.getString(R.string.err_invalid_domain));
				return false;
			} 
			else if(!ValidationUtils.isValidEmail(email)){
					showError(Resource.getString(R.string.invalid_email_address)
							, Resource.getString(R.string.err_invalid_email));
					return false;
				}
		return true;
	}
	
	
	/** Validates the confirmation email address and raises any errors accordingly */
	protected boolean validateConfirmEmail(String emailConfirm, String email){
		// A null confirmation skips both checks and passes. Only a non-null but empty value is
		// reported as missing.
		if ((emailConfirm != null) && Utils.isEmpty(emailConfirm)){
			showError(Resource.getString(R.string.missing_x, Resource.getString(R.string.email_confirm))
					, Resource.getString(R.string.err_missing_x, Resource.getString(R.string.email_confirm)));
			return false;
		}
		else 
			if((emailConfirm != null) && (!email.equals(emailConfirm))){
				showError(Resource.getString(R.string.invalid_email_confirmation)
						, Resource.getString(R.string.err_invalid_confirmation_email));
				return false;
			}
		return true;
	}
	
	
	/** Validates the password field and raises any errors accordingly */
	protected boolean validatePass(String pass, boolean validatePass){
		// A null password passes this presence check. When validatePass is false, a null or any
		// non-empty password returns true.
		if ((pass != null)&& Utils.isEmpty(pass)){
			showError(Resource.getString(R.string.missing_x, Resource.getString(R.string.password))
					, Resource.getString(R.string.err_missing_x, Resource.getString(R.string.password)));
			return false;
		}
		else 
			if(validatePass && (!ValidationUtils.isValidPassLength(pass))){
				showError(Resource.getString(R.string.invalid_x, Resource.getString(R.string.password))
						, Resource.getString(R.string.err_invalid_x, Resource.getString(R.string.password), "6", "20"));
				return false;
			} 
			else if(validatePass && (!ValidationUtils.isValidPass(pass))){
					showError(Resource.getString(R.string.invalid_x, Resource.getString(R.string.password))
							, Resource.getString(R.string.err_invalid_char));
					return false;
				}
		return true;
	}
	
	
	/** Validates the user name field and raises any errors accordingly */
	protected boolean validateUser(String user){
		// A null user name skips all three checks and passes.
		if ((user != null) && Utils.isEmpty(user)){
			showError(Resource.getString(R.string.missing_x, Resource.getString(R.string.user_name))
					, Resource.getString(R.string.err_missing_x, Resource.getString(R.string.user_name)));
			return false;
		}
		else 
			if((user != null)&&(!ValidationUtils.isValidUserLength(user))){
				showError(Resource.getString(R.string.invalid_x, Resource.getString(R.string.user))
						, Resource.getString(R.string.err_invalid_x, Resource.getString(R.string.user), "3", "25"));
				return false;
			} 
			else if((user != null)&&(!ValidationUtils.isValidUser(user))){
					showError(Resource.getString(R.string.invalid_x, Resource.getString(R.string.user))
							, Resource.getString(R.string.err_invalid_char));
					return false;
				}
			
		return true;
	}
	
	
	/** Hide keyboard */
	public void closeKeyboard(){
		// Must be called while the fragment is attached and its view exists, because both
		// getActivity() and getView() are dereferenced.
		InputMethodManager inputManager = (InputMethodManager)
				getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

				inputManager.hideSoftInputFromWindow(
						getView().getWindowToken(), 
						0
				);
	}
	
	
	
	
	
	
	
	/**************************************************
	 ******************** Navigation ******************
	 **************************************************/
    
    /** Goes back to the previous fragment. */
    public void evBack() {
    	// Records the back click for analytics before popping. popBackStackImmediate pops
    	// synchronously, and its result (false when the stack is empty) is ignored.
    	onBack();
		FragmentManager fm = getFragmentManager();
		fm.popBackStackImmediate();
    }

    /** Menu action; does nothing by default. */
    public void evMenu() {
    	
    }

}
