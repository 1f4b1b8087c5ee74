package com.belreren.model.remote;

/**
 * An ad call of a video: where it plays (e.g. "preroll") and the URL of the ad XML.
 */
public class AdCall {

	private String location;
	private String url;

	public AdCall() {
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * URL of the ad XML; null when the feed omits it.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
