/*
 * Walks a video story that holds at most one video: hasNext is true only before the first next
 * call, and only if the story has a video. After next, getVideoAds returns the story's ads of the
 * requested type. It returns an empty list before next, when there are no ads, or when none match.
 */
package com.belreren.model.util;

import com.belreren.model.VideoAd;
import com.belreren.model.remote.Video;
import com.belreren.model.remote.VideoStoryResponse;
import com.evlalio.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class to iterate over the videos in the video story.
 * 
 */
public class VideosIterator implements Iterator<Video> {

	private final VideoStoryResponse videoStory;
	private boolean containsVideos;
	private boolean usedFirstVideo;
	private Video current;

	public VideosIterator(VideoStoryResponse videoStory) {
		this.videoStory = videoStory;
		containsVideos = videoStory.getVideos() != null && videoStory.getVideos().getVideo() != null;
	}

	@Override
	public boolean hasNext() {
		return !usedFirstVideo && containsVideos;
	}

	@Override
	public Video next() {
		if (!usedFirstVideo) {
			usedFirstVideo = true;
			current = videoStory.getVideos().getVideo();
		} else {
			// Later calls yield null instead of throwing NoSuchElementException, and they clear
			// current so getVideoAds returns empty.
			current = null;
		}
		return current;
	}

	public List<VideoAd> getVideoAds(VideoAd.Type type) {
		List<VideoAd> ads;

		if (current == null) {
			// The empty results are immutable; only a filtered list can be changed by the caller.
			ads = Collections.emptyList();
		} else {
			List<VideoAd> adList = videoStory.getVideoAds();
			if (Utils.isEmpty(adList)) {
				ads = Collections.emptyList();
			} else {
				ads = new ArrayList<>();
				for (VideoAd ad : adList) {
					if (ad.getType() == type) ads.add(ad);
				}
			}
		}

		return ads;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

}
