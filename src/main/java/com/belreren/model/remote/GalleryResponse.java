/*
 * Wraps the gallery detail response; its gallery stays null until set.
 */
package com.belreren.model.remote;

/**
 * Gallery detail response: the gallery.
 */
public class GalleryResponse {

	private Gallery gallery;

	public GalleryResponse() {
	}

	public Gallery getGallery() {
		return gallery;
	}

	public void setGallery(Gallery gallery) {
		this.gallery = gallery;
	}
}
