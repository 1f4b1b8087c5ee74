/*
 * Gives one error dialog with a retry button for the whole app, tracked by a static flag and the
 * last shown dialog. Callers check isAlreadyShowing before building another, which stops them
 * stacking. show sets the flag, and a retry click, a cancel or any dismiss clears it.
 */
package com.belreren.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obrirel.apps.cnet.R;

public class RetryDialog extends AlertDialog{
	
	/**
	 * Static, so all builders write to this one field and it holds the latest dialog shown.
	 */
	private static AlertDialog dialog;
	private static boolean isShowing = false;
	
	public static boolean isAlreadyShowing(){
		return isShowing;
	}
	
	public static AlertDialog getDialog(){
		return dialog;
	}
	
	protected RetryDialog(Context context) {
		super(context);
	}
	
	public static class Builder extends AlertDialog.Builder{

		private OnClickListener positiveListener;
		
		/**
		 * The click wrapper reads this field only when clicked, so it may be set even after show.
		 */
		public void setPositiveButtonClick(OnClickListener listener) {
			this.positiveListener = listener;
		}
		
		public Builder(Context context) {
			super(context);
			this.setTitle(R.string.error);
			this.setMessage(context.getString(R.string.err_server_fault));
			// The wrapper clears the flag and then calls the caller's listener, if one is set.
			super.setPositiveButton(R.string.retry, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					isShowing = false;
					if (positiveListener != null) 
						positiveListener.onClick(dialog, which);
				}
			});
			super.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isShowing = false;
				}
			});
		}
		
		@Override
		public AlertDialog show() {
			// The flag is set before the dialog appears.
			isShowing = true;
			dialog = super.show();
			// Touches outside the dialog do not close it; it closes only through retry, back or
			// dismiss.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					isShowing = false;
				}
			});
			return dialog;
		}
		
		
	}
	
}
