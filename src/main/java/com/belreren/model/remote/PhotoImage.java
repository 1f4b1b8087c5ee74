package com.belreren.model.remote;

import java.io.Serializable;

/**
 * One size of a gallery photo: its URL.
 */
public class PhotoImage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * URL of this size of the photo; null when absent.
	 */
	private String url;

	public PhotoImage() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
