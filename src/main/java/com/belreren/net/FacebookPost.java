/*
 * Background task that posts to Facebook through the facade. It makes a link post when a link is
 * given and a plain message otherwise. Facebook and JSON errors are rethrown as IOException
 * carrying only their message, so callers deal with one failure type; on success the task returns
 * null.
 */
package com.belreren.net;

import com.belreren.controls.FacebookFascade;
import com.belreren.controls.FacebookFascade.FacebookLink;
import com.facebook.android.FacebookError;
import com.evlalio.android.util.AbstractTask;
import com.evlalio.util.AsyncCallback;

import java.io.IOException;

import org.json.JSONException;

public class FacebookPost extends AbstractTask<Void, Void, Void> {

	private FacebookFascade		facebook;
	private String				message;
	private FacebookLink		link;

	public FacebookPost(FacebookFascade facebook, String message, FacebookLink link) {
		// Runs without a callback.
		this(facebook, message, link, null);
	}

	public FacebookPost(FacebookFascade facebook, String message, FacebookLink link,
			AsyncCallback<Void> callback) {
		super(callback);
		this.facebook = facebook;
		this.message = message;
		this.link = link;
	}

	@Override
	protected Void doTask(Void... params) throws Exception {
		try {
			if (link != null) {
				facebook.postLink(message, link);
			} else {
				facebook.postMessage(message);
			}
		} catch (FacebookError e) {
			// Keeps only the message text; the original exception type is not carried over.
			throw new IOException(e.getMessage());
		} catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
		return null;
	}
}
