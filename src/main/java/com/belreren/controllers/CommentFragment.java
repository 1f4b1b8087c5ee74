package com.belreren.controllers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belreren.UIFactory;
import com.belreren.activities.StoryActivity;
import com.belreren.webkit.CommentsWebView;
import com.evlalio.android.Tools;
import com.evlalio.android.view.LoadingPanel;
import com.evlalio.util.Utils;

//--------------------------------------------------------------------------------------------------
public class CommentFragment extends CnetFragment implements CommentsWebView.CommentsListener,
    CreateUsernameFragment.SuccessListener {

  private Tools T;
  private LoadingPanel loading;
  private CommentsWebView comments;
  private String assetId;
  private RelativeLayout layout;

  //------------------------------------------------------------------------------------------------
  @Override
  public void onCreate(Bundle saved) {
    super.onCreate(saved);
    T = new Tools(getActivity());

    Bundle bundle = getArguments();

    if (bundle != null) {
      // Without arguments assetId stays null, so onCreateView builds no comments view and only the
      // spinner shows.
      assetId = bundle.getString("assetId");
    }

  }

  //------------------------------------------------------------------------------------------------
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    loading = new LoadingPanel(getActivity(), android.R.attr.progressBarStyle);
    loading.getProgressBar().setVisibility(View.VISIBLE);

    // The web view is created only for a non-empty asset id; every later use of comments other
    // than canGoBack and onDestroy assumes it exists.
    if (!Utils.isEmpty(assetId)) {
      comments = new CommentsWebView(getActivity(), assetId);
      comments.setListener(this);
      comments.setHorizontalScrollBarEnabled(false);
      comments.setVerticalScrollBarEnabled(false);
      comments.loadUrl();
    }

    FrameLayout frame = T.newFrame();
    frame.setPadding(UIFactory.sideMargin, 0, UIFactory.sideMargin, 0);
    frame.addView(loading);

    // The loading panel is added first, so the comments view stacks above it in the frame.
    if (comments != null)
      frame.addView(comments);

    return frame;
  }

  public boolean canGoBack() {
    // With no comments view there is no history, so back handling falls through to the caller.
    return comments == null ? false : comments.canGoBack();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // layout is never assigned in this class, so this branch only runs if a subclass sets it.
    if (layout != null) {
      layout.removeAllViews();
    }
    if (comments != null) {
      // Teardown errors from the web view are swallowed so fragment destruction always completes.
      try {
        comments.stopLoading();
        comments.destroyDrawingCache();
        comments.destroy();
      }
      catch (Exception e) {
      }
    }
  }


  //------------------------------------------------------------------------------------------------
  public void createUsername() {
    CreateUsernameFragment frag = new CreateUsernameFragment();
    Bundle arguments = new Bundle();
    frag.setArguments(arguments);
    frag.setListener(this);
    ((StoryActivity) getActivity()).addFragment(frag);
  }

  //------------------------------------------------------------------------------------------------
  public CommentsWebView getCommentsWebView() {
    return comments;
  }


  //------------------------------------------------------------------------------------------------
  public void onLoad() {
    loading.setVisibility(View.VISIBLE);
  }

  //------------------------------------------------------------------------------------------------
  public void onLoaded() {
    loading.setVisibility(View.GONE);
  }

  //------------------------------------------------------------------------------------------------
  public void usernameNeeded() {
    createUsername();
  }


  public void onSuccess(String name) {
    // Cache, history and cookies are reset before the reload so the page sees the new session
    // tokens and user name rather than the previous state.
    comments.clearCache(true);
    comments.clearHistory();
    getModel().removeCookies(false);
    getModel().setCookies();
    getModel().getUser().setUserName(name);
    // The user is stored again after the name change so the model persists the updated object.
    getModel().setUser(getModel().getUser());
    comments.reloadView();
  }
}
