/*
 * Hosts an article page whose whole view is an ArticleStoryRenderer, created in onCreateView. The
 * slug, url and comment wrapper passed to loadDataBySlug are stored, so they load whether they
 * arrive before or after the view exists. The renderer's web view pauses and resumes with the
 * fragment lifecycle. Key presses and add-fragment requests from the renderer pass through this
 * class, and getTrackingTag enriches the analytics tag with the loaded article's fields.
 */
package com.belreren.controllers;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belreren.model.CommentIdWrapper;
import com.belreren.model.remote.Article;
import com.belreren.renderers.ArticleStoryRenderer;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.AssetTag;
import com.belreren.tracking.TrackingTag;
import com.evlalio.android.Resource;
import com.evlalio.android.Tools;
import com.evlalio.util.Utils;
import com.obrirel.apps.cnet.R;

public class ArticleFragment extends CnetFragment {

    private ArticleStoryRenderer renderer;
    private CommentIdWrapper commentWrapper;
    private String slug;
    private String url;
    private int index;
    private final Drawable placeholder;

    private ActionListener actionListener;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public ArticleFragment() {
        // The placeholder image is loaded once, at construction, and handed to each renderer built
        // in onCreateView.
        this.placeholder = Resource.getImage(R.drawable.asset_thumb);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The renderer stays null until onCreateView runs, so both it and its web view are
        // checked.
        if(renderer != null && renderer.getWebView() != null) {
            renderer.getWebView().pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only after setResumed(true) does resuming restart the web view, refresh ads and record
        // an asset view. The renderer itself is not null-checked, so the flag must only be set
        // once the view exists.
        if(resumed && renderer.getWebView() != null) {
            renderer.getWebView().resume();
            renderer.updateAds();
            Analytics.trackAssetView(getTrackingTag());
        }
    }

    public void loadDataBySlug(String slug, String url, CommentIdWrapper commentWrapper) {
        this.slug = slug;
        this.url = url;
        this.commentWrapper = commentWrapper;

        // If the view already exists, the data loads now; otherwise onCreateView loads the stored
        // values.
        if(getView() != null) {
            renderer.loadDataBySlug(slug, url, commentWrapper);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        renderer = new ArticleStoryRenderer(getActivity(), new Tools(getActivity()), placeholder);
        renderer.setFragment(this);
        renderer.setActionListener(new ArticleStoryRenderer.ActionListener() {
            @Override
            public void onAddFragment(Fragment fragment) {
                // The listener field is read when each request arrives, so a later
                // setActionListener call takes effect, and requests are dropped after onDestroy
                // clears the field.
                if(actionListener != null) {
                    actionListener.onAddFragment(fragment);
                }
            }
        });

        // Loads only when loadDataBySlug ran before the view was created.
        if(!Utils.isEmpty(slug)) {
            renderer.loadDataBySlug(slug, url, commentWrapper);
        }

        return(renderer);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return(index);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Only ACTION_DOWN events reach the renderer; any other action reports not handled.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            handled = renderer.onKeyDown(keyCode, event);
        }

        return (handled);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(renderer != null) {
            // Clears the renderer's listener before destroying it, so the renderer no longer holds
            // the anonymous listener that refers back to this fragment.
            renderer.setActionListener(null);
            renderer.destroy();
        }

        actionListener = null;
    }

    @Override
    public AssetTag getTrackingTag() {
        Article article = renderer.getArticle();
        TrackingTag baseTrackingTag = super.getTrackingTag();
        AssetTag tag;
        // When the activity's tag is not an AssetTag, the error is logged and a new AssetTag is
        // built from the base tag.
        if(baseTrackingTag instanceof AssetTag) {
            tag = (AssetTag)super.getTrackingTag();
        }
        else {
            Log.e("CNET", "Analytics casting error. Activity tracking tag is not an AssetTag.");
            tag = new AssetTag(baseTrackingTag);
        }
        tag = tag.clone();
        // Article fields are filled only after the renderer has an article; before that, the tag
        // carries only the base values.
        if(tag != null && article != null) {
            tag.setSection(article.getSection());
            tag.setSubSection(article.getTopicName());
            tag.setAction(getAction());
            tag.setId(article.getId());
            tag.setType(article.getAssetTypeId());
            tag.setTitle(article.getHeadline());
            tag.setAuthor(article.getAuthor().getId());
            tag.setTopicId(article.getPrimaryTopicId());

            // A comment id is added only when loadDataBySlug received a wrapper.
            if(commentWrapper != null) {
                tag.setCommentId(commentWrapper.getCommentId());
            }
        }
        return tag;
    }

    public static interface ActionListener {

        public void onAddFragment(Fragment fragment);
    }
}
