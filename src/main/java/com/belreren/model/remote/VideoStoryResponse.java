/*
 * Top-level video story reply: the VideoList from JSON key "videos", ad unit ids, and a list of
 * VideoAd entries that VideosIterator filters by type.
 */
package com.belreren.model.remote;

import com.belreren.model.VideoAd;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class VideoStoryResponse {
	@JsonProperty("videos")
	private VideoList videos;
	
	private AdUnitIds adUnitIds;
	
	/**
	 * May be null or empty; VideosIterator treats both as having no ads.
	 */
	private List<VideoAd> videoAds;
	
	public VideoList getVideos() {
		return videos;
	}

	public void setVideos(VideoList videos) {
		this.videos = videos;
	}

	public AdUnitIds getAdUnitIds() {
		return adUnitIds;
	}

	public void setAdUnitIds(AdUnitIds adUnitIds) {
		this.adUnitIds = adUnitIds;
	}

	public List<VideoAd> getVideoAds() {
		return videoAds;
	}

	public void setVideoAds(List<VideoAd> videoAds) {
		this.videoAds = videoAds;
	}

}
