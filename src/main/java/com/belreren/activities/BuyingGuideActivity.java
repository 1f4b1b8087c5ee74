/*
 * Shows a buying guide article identified by a slug from the launching intent, or an error if the
 * slug is empty. The nav bar's back, search, comment and share buttons reach the ev* methods by
 * name through ReflectiveAction. An ArticleStoryRenderer loads the article by slug. Fragments it
 * requests, and the comment thread, go through addFragment into the R.id.container frame with push
 * animations and a back stack. An AssetTag built in createContent drives screen-view and share
 * tracking. A successful login result is forwarded to a CommentFragment when one is shown.
 */
package com.belreren.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belreren.Actions;
import com.belreren.Helper;
import com.belreren.UIFactory;
import com.belreren.controllers.CommentFragment;
import com.belreren.model.AssetType;
import com.belreren.model.CommentIdWrapper;
import com.belreren.model.remote.Article;
import com.belreren.model.remote.CommentableItem;
import com.belreren.model.remote.RiverItem;
import com.belreren.renderers.ArticleStoryRenderer;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.AssetTag;
import com.belreren.tracking.TrackingTag;
import com.belreren.widgets.NavBar;
import com.belreren.widgets.NavBarButtonType;
import com.evlalio.android.ReflectiveAction;
import com.evlalio.android.Resource;
import com.evlalio.android.Tools;
import com.evlalio.util.Utils;
import com.obrirel.apps.cnet.R;

public class BuyingGuideActivity extends CnetActivity implements ArticleStoryRenderer.ActionListener {

	/**
	 * Intent extra key for the slug read in onCreateSafe; callers must supply a non-empty value or
	 * only the error is shown.
	 */
	public static final String EXTRA_SLUG = "extraSlug";

	/**
	 * Loaded when the activity is constructed and handed to the renderer.
	 */
	private final Drawable placeholder = Resource.getImage(R.drawable.asset_thumb);

	private Tools tools;
	private ArticleStoryRenderer renderer;
    private String slug;

	@Override
	protected void onCreateSafe(Bundle savedInstanceState) {
		super.onCreateSafe(savedInstanceState);

		tools = new Tools(this);
		slug = getIntent().getStringExtra(EXTRA_SLUG);

        // When the slug is empty, createContent never runs, so no nav bar is wired and renderer
        // stays null.
        if (Utils.isEmpty(slug)) {
            showError(getString(R.string.err_product_id));
        } else {
            setContentView(createContent());
        }
	}

	private View createContent() {

        NavBar navBar = new NavBar(this, NavBarButtonType.BACK, NavBarButtonType.SEARCH, NavBarButtonType.COMMENT, NavBarButtonType.SHARE);
        tools.stamp(navBar, R.id.navBar);
        navBar.setUseLogoBar(false);
        // ReflectiveAction resolves methods by name, so these strings must match the public ev*
        // method names exactly; renaming a method without updating its string breaks that button.
        navBar.findViewById(R.id.backBtn).setOnClickListener(new ReflectiveAction( this, "evBack"));
        navBar.findViewById(R.id.shareBtn).setOnClickListener(new ReflectiveAction( this, "evShare"));
        navBar.findViewById(R.id.commentBtn).setOnClickListener(new ReflectiveAction( this, "evComment"));
        navBar.findViewById(R.id.commentBtn).setVisibility(View.VISIBLE);

        navBar.findViewById(R.id.searchBtn).setOnClickListener(new ReflectiveAction( this, "evSearch"));

        // A minimal item holding only the slug and the article asset type, used to build the
        // CommentIdWrapper for the renderer and as the source of tracking fields below.
        RiverItem item = new RiverItem();
        item.setSlug(slug);
        item.setAssetType(AssetType.ARTICLE.ID);
        CommentIdWrapper commentIdWrapper = new CommentIdWrapper(item);

		renderer = new ArticleStoryRenderer(this, tools, placeholder);
        renderer.loadDataBySlug(slug, null, commentIdWrapper);
		renderer.setActionListener(this);
        // The renderer shares a frame with an empty frame stamped R.id.container, which is where
        // addFragment places fragments.
        FrameLayout root = tools.newFrame(renderer, tools.stamp(tools.newFrame(), R.id.container));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        layout.addView(navBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(root, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        String section = getIntent().getStringExtra("section");
        String subSection = getIntent().getStringExtra("subSection");
        // Replaces the activity's tracking tag with an AssetTag, which onResume reports and
        // evShare needs for share tracking; section and subSection come from optional intent
        // extras.
        AssetTag assetTag = new AssetTag();
        assetTag.setTitle(item.getHeadline());
        assetTag.setAction(getAction());
        assetTag.setId(item.getAssetId());
        assetTag.setType(item.getAssetType());
        assetTag.setAuthor(item.getAuthor());
        assetTag.setTopicId(item.getPrimaryTopicId());
        assetTag.setSecondaryTopicId(item.getSecondaryTopicId());
        assetTag.setSection(section);
        assetTag.setSubSection(subSection);
        setTrackingTag(assetTag);

        return layout;
	}

	public void addFragment(Fragment fragment) {
		FragmentManager fragMan = getSupportFragmentManager();
		FragmentTransaction transaction = fragMan.beginTransaction();
		// The four animations are enter, exit, pop-enter and pop-exit, so the fragment slides up
		// when shown and down when popped off the back stack.
		transaction.setCustomAnimations(R.anim.push_up_in, R.anim.push_down_out, R.anim.push_up_in, R.anim.push_down_out);

		transaction.replace(R.id.container, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result for the LOGIN request is acted on; other results pass only to
		// super.
		if (requestCode == Actions.LOGIN.ID && resultCode == RESULT_OK) {
			FragmentManager fragMan = getSupportFragmentManager();
			// The lookup uses R.id.container, where addFragment places comment fragments; the
			// login callback reaches a CommentFragment only when one is shown there.
			Fragment fragment = fragMan.findFragmentById(R.id.container);
			if (fragment instanceof CommentFragment) {
				((CommentFragment)fragment).getCommentsWebView().onLogin();
			}
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreenView(getTrackingTag());
    }


    // Called reflectively through the nav bar's ReflectiveAction listeners.

	public void evComment ( ) {
        // The comment thread is keyed by the loaded article's getIdForComment value, sent to the
        // fragment as "assetId".
        CommentableItem article = renderer.getArticle();
		CommentFragment frag = new CommentFragment();
		Bundle bundle = new Bundle();
		bundle.putString( "assetId", article.getIdForComment() );
		frag.setArguments ( bundle );
		addFragment( frag );
	}

	public void evBack () {
		finish();
	}

	/**
	 * Shares through UIFactory first. The share is tracked only when the tag is an AssetTag, as
	 * createContent sets; otherwise an error is logged.
	 */
	public void evShare () {
		Article article = renderer.getArticle();
		UIFactory.share ( this, article );

        TrackingTag trackingTag = getTrackingTag();
        if (trackingTag instanceof AssetTag) {
            Analytics.trackShare(Analytics.Social.UNKNOWN, (AssetTag) trackingTag);
        } else {
            Log.e("CNET", "Analytics casting error. Activity tracking tag is not an AssetTag.");
        }
	}

    public void evSearch() {
        Helper.startActivity(this, Actions.SEARCH);
    }

	@Override
	public void onAddFragment(Fragment fragment) {
		addFragment(fragment);

	}

}
