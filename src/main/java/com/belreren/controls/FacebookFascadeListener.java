/*
 * Handles the Facebook login dialog results. A completed login saves the session through
 * SessionStore, which lets a later FacebookFascade restore it. Either error logs a warning and
 * shows an alert in the given context, so that context must be able to show dialogs. A cancel is
 * only logged.
 */
package com.belreren.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionStore;

public class FacebookFascadeListener implements Facebook.DialogListener {
	private static final String TAG = FacebookFascadeListener.class.getSimpleName();

	private Facebook facebook;
	private Context context;
	
	public FacebookFascadeListener(Facebook facebook, Context context) {
		this.facebook = facebook;
		this.context = context;
	}

	@Override
	public void onComplete(Bundle values) {
		Log.i(TAG, "/onComplete()");
		// save session
		SessionStore.save(facebook, context);
	}

	@Override
	public void onFacebookError(FacebookError e) {
		Log.w(TAG, "Facebook login error", e);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Error");
		builder.setMessage("Error Logging in: " + e.getLocalizedMessage());
		builder.setPositiveButton("OK", null);
		// The OK button has no listener and only closes the alert.
		builder.show();
	}

	@Override
	public void onError(DialogError e) {
		Log.w(TAG, "Facebook generic error", e);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Error");
		builder.setMessage("Error Logging in: " + e.getLocalizedMessage());
		// Unlike onFacebookError, this alert has no button and is closed by cancelling it.
		builder.show();
	}

	@Override
	public void onCancel() {
		Log.i(TAG, "Facebook dialog canceled");
	}

}
