/*
 * Extends the Facebook SDK client to post to the user's feed. The constructor restores any session
 * that SessionStore holds for the context, and logout clears that store. authorize asks only for
 * the publish_stream permission. postMessage and postLink send a POST to the "me/feed" Graph path.
 * FacebookLink carries the link fields, and only the ones that are not null are sent.
 */
package com.belreren.controls;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionStore;
import com.facebook.android.Util;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;

import org.json.JSONException;

public class FacebookFascade extends Facebook {

	public FacebookFascade(Context context) {
		super("zzzz");
		// A session saved earlier, as FacebookFascadeListener does after login, is reused without
		// a new login.
		SessionStore.restore(this, context);
	}

	public void postMessage(String message) throws FacebookError,
			JSONException, IOException {
		// post on user's wall.
		Bundle bundle = new Bundle();
		bundle.putString("message", message);
		String response = request("me/feed", bundle,"POST");
		// Parsed only for its checks: SDK errors are thrown as FacebookError or JSONException, and
		// the parsed object is dropped.
		Util.parseJson(response);
	}
	
	public void postLink(String message, FacebookLink linkVo)
			throws FacebookError, JSONException, IOException {
		Bundle bundle = new Bundle();
		bundle.putString("message", message);
		// With a null linkVo this posts the message alone, like postMessage.
		if (linkVo != null) {
			// The link is put without a null check; the fields below are added only when not null.
			bundle.putString("link", linkVo.getLink());
	
			// The following are optional.
			if (linkVo.getPictureUrl() != null)
				bundle.putString("picture", linkVo.getPictureUrl());
			if (linkVo.getName() != null)
				bundle.putString("name", linkVo.getName());
			if (linkVo.getCaption() != null)
				bundle.putString("caption", linkVo.getCaption());
			if (linkVo.getDescription() != null)
				bundle.putString("description", linkVo.getDescription());
		}
		
		String response = request("me/feed", bundle,"POST");
		Util.parseJson(response);
	}

	@Override
	public void authorize(Activity activity, final DialogListener listener) {
		super.authorize(activity, new String[] { "publish_stream" }, -1, listener);
	}
	
	
	@Override
	public String logout(Context context) throws MalformedURLException, IOException {
		// The stored session is cleared before the server logout, so it is gone even if
		// super.logout throws.
		SessionStore.clear(context);
		return super.logout(context);
	}
	
	/**
	 * Serializable, so it can be put in a Bundle or an Intent extra.
	 */
	public static final class FacebookLink implements Serializable{
		private static final long serialVersionUID = -2758475458211016653L;
		
		private String link;
		private String pictureUrl;
		private String name;
		private String caption;
		private String description;
		public String getLink() {
			return link;
		}
		public void setLink(String link) {
			this.link = link;
		}
		public String getPictureUrl() {
			return pictureUrl;
		}
		public void setPictureUrl(String pictureUrl) {
			this.pictureUrl = pictureUrl;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getCaption() {
			return caption;
		}
		public void setCaption(String caption) {
			this.caption = caption;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
	}
}
