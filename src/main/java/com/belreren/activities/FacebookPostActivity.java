/*
 * Lets the user edit a message and post it with a link to Facebook. onCreate makes sure the shared
 * model has a Facebook client, fills in the text, description and preview image from intent
 * extras, and wires the two buttons. Share reads the edited text and calls postMessage, which
 * authorizes first when the session is not valid and then posts. The request reports back through
 * the AsyncCallback methods: success shows a toast, returns RESULT_OK and finishes, while failure
 * shows the error and keeps the screen open for another try.
 */
package com.belreren.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belreren.Toolkit;
import com.belreren.controls.FacebookFascade;
import com.belreren.controls.FacebookFascadeListener;
import com.belreren.net.Requests;
import com.evlalio.android.Kit;
import com.evlalio.util.AsyncCallback;
import com.obrirel.apps.cnet.R;

public class FacebookPostActivity extends CnetActivity implements AsyncCallback<Void> {
	private static final String TAG = "CNET:Facebook";

	public static final String EXTRA_DEFAULT_MESSAGE = "defaultMessage";
	public static final String EXTRA_PREVIEW_IMAGE_URL = "previewImageUrl";
	public static final String EXTRA_DESCRIPTION = "previewDescription";
	public static final String EXTRA_LINK_VO = "extraLinkVo";

	private FacebookFascade.FacebookLink link;

	private String message;
	private EditText messageField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_post_message);

		if (getModel().getFacebookClient() == null) {
			// The client is created once with the application context and stored in the shared
			// model, so other screens reuse the same instance.
			getModel().setFacebookClient(new FacebookFascade(Kit.getAppContext()));
		}

		message = getIntent().getStringExtra(EXTRA_DEFAULT_MESSAGE);
		String previewImageUrl = getIntent().getStringExtra(EXTRA_PREVIEW_IMAGE_URL);
		String previewDescription = getIntent().getStringExtra(EXTRA_DESCRIPTION);
		link = (FacebookFascade.FacebookLink) getIntent().getSerializableExtra(EXTRA_LINK_VO);
		Button cancelBtn = (Button) findViewById(R.id.cancelBtn);
		Button shareBtn = (Button) findViewById(R.id.shareBtn);
		TextView tv = (TextView) findViewById(R.id.oaLabelWatch);
		ImageView iv = (ImageView) findViewById(R.id.imagePreview);
		messageField = (EditText) findViewById(R.id.message);

		if (message != null) {
			messageField.setText(message);
			// Puts the cursor after the prefilled text.
			messageField.setSelection(messageField.getText().length());
		}
		if (previewDescription != null) {
			tv.setText(previewDescription);
		}
		if (previewImageUrl != null) {
			Toolkit.getCache().get(previewImageUrl, iv);
		}

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		shareBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				message = messageField.getText().toString();
				postMessage();
			}
		});

	}

	public void postMessage() {
		if (!getModel().getFacebookClient().isSessionValid()) {
			Log.d(TAG, "Logging in facebook user");
			// The overridden onComplete runs the listener's own handling first and posts only
			// after it; if authorization does not complete, postIt is never called.
			getModel().getFacebookClient().authorize(this, new FacebookFascadeListener(getModel().getFacebookClient(), this) {

				@Override
				public void onComplete(Bundle values) {
					super.onComplete(values);
					postIt();
				}
			});
		} else {
			postIt();
		}

	}

	private void postIt() {
		showProgressDialog();
		// This activity is the callback, so the progress dialog shown above is dismissed in
		// onSuccess or onFailure.
		Requests.postToFacebook(getModel().getFacebookClient(), message, link, this);
	}

	@Override
	public void onSuccess(Void result) {
		Toast.makeText(FacebookPostActivity.this, getString(R.string.facebook_post_success), Toast.LENGTH_LONG).show();
		dismissProgressDialog();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onFailure(Throwable e) {
		Log.e(TAG, "Facebook response error", e);
		dismissProgressDialog();
		// The failure string takes the exception's localized message as its format argument.
		String s = getString(R.string.facebook_post_failed, e.getLocalizedMessage());
		Toast.makeText(FacebookPostActivity.this, s, Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected void trackActivity() {}
}
