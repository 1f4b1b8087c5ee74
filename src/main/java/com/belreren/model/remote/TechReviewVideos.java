/*
 * Holder for a single VideoIdsUrl value with a getter and setter.
 */
package com.belreren.model.remote;

public class TechReviewVideos {

	private VideoIdsUrl video;

	public VideoIdsUrl getVideo() {
		return video;
	}

	public void setVideo(VideoIdsUrl video) {
		this.video = video;
	}

}
