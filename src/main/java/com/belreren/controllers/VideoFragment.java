/*
 * Fetches a video story by slug, shows it in a VideoRenderer and records an analytics asset view.
 * The request from setData can return before or after the view exists, so onSuccess always stores
 * the response and onCreateView replays it once the renderer is inflated. A view is tracked from
 * onResume when the inherited resumed flag is set, or from onSuccess when this fragment's page is
 * the pager's current one. getTrackingTag adds the video's fields to the base tag once the video
 * is known.
 */
package com.belreren.controllers;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belreren.Helper;
import com.belreren.adapters.StoryPageAdapter;
import com.belreren.model.CommentIdWrapper;
import com.belreren.model.remote.NewsItem;
import com.belreren.model.remote.Video;
import com.belreren.model.remote.VideoStoryResponse;
import com.belreren.net.Requests;
import com.belreren.renderers.VideoRenderer;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.AssetTag;
import com.belreren.tracking.TrackingTag;
import com.evlalio.android.Resource;
import com.evlalio.net.RemoteCallback;
import com.evlalio.net.RemoteException;
import com.obrirel.apps.cnet.R;

public class VideoFragment extends CnetFragment implements RemoteCallback<VideoStoryResponse>{

	private CommentIdWrapper commentWrapper;
	private VideoRenderer renderer;
	private Video video;
	private String slug;
	private VideoStoryResponse response;
	
	/**
	 * Set as the renderer's empty image on every onCreateView, so the renderer has a thumbnail
	 * before the video arrives.
	 */
	private final Drawable placeholder = Resource.getImage(R.drawable.asset_thumb);
	
	/**
	 * The request starts here, so the slug and wrapper must be set before the response can arrive;
	 * a response that arrives before onCreateView is kept and applied there.
	 */
	public void setData(String slug, CommentIdWrapper commentWrapper){
		this.slug = slug;
		this.commentWrapper = commentWrapper;
		Requests.getVideoSource(this, slug);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		renderer = (VideoRenderer)inflater.inflate(R.layout.video_view, container, false);
		renderer.setEmptyImage(placeholder);
		if (response != null)
			onSuccess(response);
		return renderer;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(resumed)
			Analytics.trackAssetView(getTrackingTag());
	}
	
	@Override
	public void onSuccess(VideoStoryResponse result) {
		response = result;
		// The comment id goes to the wrapper even when no view exists yet, so holders of the
		// wrapper get it early.
		video = result.getVideos().getVideo();
		if(commentWrapper != null)
			commentWrapper.setCommentId( result.getVideos().getVideo().getIdForComment() );
		// Before onCreateView the renderer is null; onCreateView calls onSuccess again with the
		// stored response.
		if (renderer == null)
			return;
		renderer.setCommentIdWrapper(commentWrapper);
		renderer.setVideo( video );
		renderer.setAdUnitIds(result.getAdUnitIds());
		// Tracking from here needs the renderer to sit directly in a ViewPager whose adapter is a
		// StoryPageAdapter; other parents track only from onResume.
		if (renderer != null && renderer.getParent() != null && renderer.getParent() instanceof ViewPager) {
			ViewPager page = (ViewPager) renderer.getParent();
			if (page.getAdapter() instanceof StoryPageAdapter) {
				StoryPageAdapter adapter = (StoryPageAdapter) page.getAdapter();
				boolean isScroll = adapter.isUserscroll();
				NewsItem data = adapter.getData(page.getCurrentItem());
				// Tracks when resumed, or when the adapter's user-scroll flag is false and the
				// pager's current item has this slug; a neighbouring page loaded in the background
				// has a different slug and is not tracked.
				if (resumed || (!isScroll && data.getSlug().equals(slug))) {
					Analytics.trackAssetView(getTrackingTag());
				}
			}
		}
	}
	
	

	@Override
	public void onFailure(RemoteException e) {
		Helper.handleError(e);
	}

	@Override public AssetTag getTrackingTag() {
		// If the superclass tag is not an AssetTag, it is logged and wrapped in a new AssetTag
		// instead of failing on the cast.
		TrackingTag superTag = super.getTrackingTag();
		AssetTag tag;
		if (superTag instanceof AssetTag)
			tag = (AssetTag)super.getTrackingTag();
		else {
			Log.e("CNET", "Analytics casting error. Activity tracking tag is not an AssetTag.");
			tag = new AssetTag(superTag);
		}
		// The setters below act on the object clone returns, not on the tag obtained from the
		// superclass.
		tag = tag.clone().clone();
		
		// Until onSuccess sets the video, the tag carries only the base fields.
		if (tag != null && video != null) {
			tag.setSection(video.getSection());
			tag.setSubSection(video.getTopicName());
			tag.setAction(getAction());
			tag.setId(video.getAssetId());
			tag.setType(video.getAssetType());
			tag.setTitle(video.getHeadline());
			tag.setAuthor(video.getAuthor().getId());
			tag.setTopicId(video.getPrimaryTopicId());
			if (commentWrapper != null)
				tag.setCommentId(commentWrapper.getCommentId());
		}
		return tag;
	}
}
