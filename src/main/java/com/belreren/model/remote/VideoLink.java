package com.belreren.model.remote;

/**
 * A related video of a video: its id and its image.
 */
public class VideoLink {

	private String id;
	/**
	 * Null until setImage runs; the getter returns this same Image, not a copy.
	 */
	private Image image;

	public VideoLink() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}
}
