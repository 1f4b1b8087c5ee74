/*
 * Shows a product's user reviews: a header above a web view that fills the remaining height, with
 * a loading panel stacked over both and shown or hidden as the web view reports progress. When the
 * web view reports that a username is needed, a username fragment opens through the hosting
 * activity; on success the cookies and user name are reset and the page reloads. loadUrl fetches
 * the content once, and onDestroy tears the web view down.
 */
package com.belreren.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belreren.Helper;
import com.belreren.UIFactory;
import com.belreren.activities.StoryActivity;
import com.belreren.controllers.CreateUsernameFragment;
import com.belreren.model.CnetModel;
import com.belreren.model.remote.TechProduct;
import com.belreren.webkit.UserReviewsWebView;
import com.belreren.widgets.ReviewsHeader;
import com.evlalio.android.Resource;
import com.evlalio.android.Tools;
import com.evlalio.android.view.LoadingPanel;
import com.obrirel.apps.cnet.R;

public class UserReviewsView extends FrameLayout implements UserReviewsWebView.UserReviewsListener, CreateUsernameFragment.SuccessListener {

    private final Context ctx;
    private final TechProduct data;
    private UserReviewsWebView userReviews;
    protected LoadingPanel loading;
    /**
     * Guards loadUrl so the reviews page is fetched only on the first call.
     */
    private boolean isFirst = true;
    private final Tools T;


    public UserReviewsView(Context ctx, final TechProduct data) {
        super(ctx);
        this.ctx = ctx;
        this.data = data;
        T = new Tools(ctx);
        createContent();

    }

    public void createContent() {

        setPadding(UIFactory.sideMargin, UIFactory.topMargin, UIFactory.sideMargin, 0);

        // Without a product or its comment id nothing is built, so userReviews and loading stay null; callers
        // below guard userReviews, but onLoad and onLoaded assume loading exists.
        if (data != null && data.getIdForComment() != null) {
            ReviewsHeader header = (ReviewsHeader) LayoutInflater.from(ctx)
                    .inflate(R.layout.reviews_header, null, false);

            header.setTechProduct(data, Resource.getString(R.string.user_reviews));

            userReviews = new UserReviewsWebView(ctx, data.getIdForComment());
            userReviews.setListener(this);
            userReviews.setHorizontalScrollBarEnabled(false);
            userReviews.setVerticalScrollBarEnabled(false);

            LinearLayout layout = new LinearLayout(ctx);
            layout.setOrientation(LinearLayout.VERTICAL);

            layout.addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // A height of 0 with weight 1 lets the web view take all the space left under the
            // header.
            layout.addView(userReviews, Tools.linearParam(LayoutParams.MATCH_PARENT, 0, 1.0f));

            addView(layout);

            loading = T.stamp(new LoadingPanel(ctx,
                            android.R.attr.progressBarStyle),
                    android.R.id.secondaryProgress);
            loading.setBackgroundColor(UIFactory.white);
            loading.getProgressBar().setVisibility(VISIBLE);
            // Added last, so the frame draws it above the reviews until onLoaded hides it.
            addView(loading);

        }

    }

    public void loadUrl() {
        if (isFirst && userReviews != null) {
            userReviews.loadUrl();
            isFirst = false;
        }

    }

    public boolean canGoBack() {
        return userReviews == null ? false : userReviews.canGoBack();
    }

    public void onDestroy() {
        if (userReviews != null) {
            // Stops loading, frees the drawing cache and destroys the web view; any exception goes
            // to Helper.handleError instead of being thrown.
            try {
                userReviews.stopLoading();
                userReviews.destroyDrawingCache();
                userReviews.destroy();
            } catch (Exception e) {
                Helper.handleError(e);
            }
        }
    }

    public void createUsername() {
        // The context must be a StoryActivity, since the fragment is added through it; this view
        // is its listener and so receives onSuccess.
        CreateUsernameFragment frag = new CreateUsernameFragment();
        Bundle arguments = new Bundle();
        frag.setArguments(arguments);
        frag.setListener(this);
        ((StoryActivity) ctx).addFragment(frag);
    }

    public UserReviewsWebView getUserReviewsWebView() {
        return userReviews;
    }

    @Override
    public void onLoad() {
        loading.setVisibility(VISIBLE);

    }

    @Override
    public void onLoaded() {
        loading.setVisibility(GONE);

    }

    @Override
    public void usernameNeeded() {
        createUsername();
    }

    @Override
    public void onSuccess(String name) {
        CnetModel model = CnetModel.getInstance();
        // Clears cached pages and history, swaps the model's cookies and stores the new name
        // before reloadView, so the reload runs with the updated user.
        userReviews.clearCache(true);
        userReviews.clearHistory();
        model.removeCookies(false);
        model.setCookies();
        model.getUser().setUserName(name);
        model.setUser(model.getUser());
        userReviews.reloadView();
    }

}
