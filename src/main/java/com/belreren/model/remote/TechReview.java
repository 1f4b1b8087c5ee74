package com.belreren.model.remote;

/**
 * The editors' review of a product. The body comes in a second request (from bodyUrl) and is
 * set afterwards; a failed body request leaves it null.
 */
public class TechReview {

	/**
	 * Only the address of the body is stored here; fetching it is left to the caller.
	 */
	private String bodyUrl;

	/**
	 * Stays null until the second request succeeds, so readers must handle a missing body.
	 */
	private String body;

	/**
	 * Kept as text, unparsed.
	 */
	private String publishDate;

	private Author primaryAuthor;

	private TechImageGallery techImageGallery;

	private TechReviewVideos videos;

	public TechReview() {
	}

	public String getBodyUrl() {
		return bodyUrl;
	}

	public void setBodyUrl(String bodyUrl) {
		this.bodyUrl = bodyUrl;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public Author getPrimaryAuthor() {
		return primaryAuthor;
	}

	public void setPrimaryAuthor(Author primaryAuthor) {
		this.primaryAuthor = primaryAuthor;
	}

	public TechImageGallery getTechImageGallery() {
		return techImageGallery;
	}

	public void setTechImageGallery(TechImageGallery techImageGallery) {
		this.techImageGallery = techImageGallery;
	}

	public TechReviewVideos getVideos() {
		return videos;
	}

	public void setVideos(TechReviewVideos videos) {
		this.videos = videos;
	}
}
