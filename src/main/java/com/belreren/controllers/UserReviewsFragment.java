/*
 * Shows an overlay that hosts a web view of user reviews for the assetId taken from the fragment
 * arguments. The web view exists only when assetId is not empty; otherwise the overlay stays empty
 * and canGoBack returns false. The web view's callbacks show and hide the overlay spinner and open
 * CreateUsernameFragment when a username is needed. When a username is created, the cache, history
 * and cookies are reset, the name is stored on the model's user and the page reloads.
 */
package com.belreren.controllers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belreren.Helper;
import com.belreren.activities.StoryActivity;
import com.belreren.views.OverlayView;
import com.belreren.webkit.UserReviewsWebView;
import com.evlalio.util.Utils;

public class UserReviewsFragment extends OverlayFragment 
		implements com.belreren.webkit.UserReviewsWebView.UserReviewsListener,
				com.belreren.controllers.CreateUsernameFragment.SuccessListener {
	private String assetId;
	private OverlayView over;
	private RelativeLayout layout;
	private UserReviewsWebView userReviews; 
	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);
		Bundle bundle = getArguments();
		if (bundle != null) { 
			// Without arguments, assetId stays null and onCreateView builds an empty overlay.
			assetId = bundle.getString("assetId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		over = createOverlay();
		if (!Utils.isEmpty(assetId)) {
			userReviews = new UserReviewsWebView(getActivity(), assetId);
			userReviews.setListener(this);
			userReviews.loadUrl();
			over.addView(userReviews);
		}
		return over;
	}
	
	public boolean canGoBack() {
		// Handles the case where no web view was built because assetId was empty.
		return (userReviews == null) ? false : userReviews.canGoBack();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (layout != null) {
			layout.removeAllViews();
		}
		if (userReviews != null) {
			// Teardown errors are passed to Helper.handleError instead of being thrown out of
			// onDestroy.
			try{
			userReviews.stopLoading();
			userReviews.destroyDrawingCache();
			userReviews.destroy();
			} catch (Exception e) {
				Helper.handleError(e);
			}
		}
	}
	
	/**
	 * The host activity must be a StoryActivity, because the fragment is added through its
	 * addFragment; this fragment registers as the success listener.
	 */
	public void createUsername() {
		CreateUsernameFragment createUsername = new CreateUsernameFragment();
		Bundle bundle = new Bundle();
		createUsername.setArguments(bundle);
		createUsername.setListener(this);
		((StoryActivity)getActivity()).addFragment(createUsername);
	}
	
	public UserReviewsWebView getUserReviewsWebView() {
		return userReviews;
	}

	@Override
	public void onLoad() {
		over.showSpinner(true);
	}

	@Override
	public void onLoaded() {
		over.showSpinner(false);
	}

	@Override
	public void usernameNeeded() {
		createUsername();
	}

	@Override
	public void onSuccess(String userName) {
		// Cache, history and cookies are reset first, then the new name is stored on the same user
		// object and handed back to setUser; reloadView runs last so the page loads with the
		// refreshed cookies and user.
		userReviews.clearCache(true);
		userReviews.clearHistory();
		getModel().removeCookies(false);
		getModel().setCookies();
		getModel().getUser().setUserName(userName);
		getModel().setUser(getModel().getUser());
		
		userReviews.reloadView();
	}
}
