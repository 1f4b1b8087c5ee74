/*
 * Paging envelope for a video query: start offset, number returned, number found, and a single
 * Video rather than a list.
 */
package com.belreren.model.remote;

public class VideoList {
	private int start;
	
	private int numReturned;
	
	private int numFound;
	
	/**
	 * One Video, not a list; VideosIterator yields exactly this item.
	 */
	private Video video;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getNumReturned() {
		return numReturned;
	}

	public void setNumReturned(int numReturned) {
		this.numReturned = numReturned;
	}

	public int getNumFound() {
		return numFound;
	}

	public void setNumFound(int numFound) {
		this.numFound = numFound;
	}

	public Video getVideo() {
		return video;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

}
