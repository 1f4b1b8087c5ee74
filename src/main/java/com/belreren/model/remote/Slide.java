package com.belreren.model.remote;

import java.io.Serializable;

/**
 * One slide of a product image gallery: its URL.
 */
public class Slide implements Serializable {

	/**
	 * Kept fixed so serialized slides still read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String url;

	public Slide() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
