/*
 * Tracks whether any dialog built by this Builder is showing, through static fields shared by all
 * instances, so callers can skip opening a second one. The Builder sets no content; show raises
 * the flag, and cancel or dismiss clears it.
 */
package com.belreren.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class SingleDialog extends AlertDialog{
	
	private static AlertDialog dialog;
	private static boolean isShowing = false;
	
	public static boolean isAlreadyShowing(){
		return isShowing;
	}
	
	public static AlertDialog getDialog(){
		return dialog;
	}

	
	protected SingleDialog(Context context) {
		super(context);
	}
	
	public static class Builder extends AlertDialog.Builder{

		public Builder(Context context) {
			super(context);
			super.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isShowing = false;
				}
			});
		}
		
		@Override
		public AlertDialog show() {
			isShowing = true;
			dialog = super.show();
			// Set on the shown dialog, so any way of closing it clears the flag.
			dialog.setOnDismissListener(new OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					isShowing = false;
				}
			});
			return dialog;
		}
		
		
	}
}
