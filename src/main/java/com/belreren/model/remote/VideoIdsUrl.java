package com.belreren.model.remote;

/**
 * The video of a product review: its id and the URL of its still image.
 */
public class VideoIdsUrl {

	/**
	 * Both fields start null and are set independently; neither setter checks the other.
	 */
	private String id;
	private String imageUrl;

	public VideoIdsUrl() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
