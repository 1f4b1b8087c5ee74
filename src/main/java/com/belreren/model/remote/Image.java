package com.belreren.model.remote;

/**
 * An image of a video: its URL.
 */
public class Image {

	/**
	 * URL of the image as sent; null when absent.
	 */
	private String url;

	public Image() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
