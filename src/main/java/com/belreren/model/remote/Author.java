package com.belreren.model.remote;

import java.io.Serializable;

/**
 * Author of an article, review or video, as the story pages show it: the name, a short bio,
 * the URL of a photo and a Twitter handle.
 */
public class Author implements Serializable {

	/**
	 * Keep this value while field changes stay compatible; otherwise authors serialized earlier
	 * fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String displayName;
	private String bio;
	private String photo;
	/**
	 * The handle as sent.
	 */
	private String twitter;

	public Author() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}
}
