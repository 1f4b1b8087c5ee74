/*
 * Carries one photo gallery from the feed and serves it as a NewsItem. The item id and the comment
 * id both come from the gallery id, and the timestamp is the raw publish date. The asset type id
 * is assetType, and the thumbnail comes from the first photo. Unlike Article, the author is a
 * plain string.
 */
package com.belreren.model.remote;

import java.util.List;

/**
 * Model object of a photo gallery: its photos and the asset fields the pages and the tracking
 * read. The author is a name, not an Author.
 */
public class Gallery implements NewsItem {

	private static final long serialVersionUID = 1L;

	private String id;

	/**
	 * Kept apart from id; none of the NewsItem methods here read it.
	 */
	private String assetId;

	private String slug;

	private int assetType;

	private String headline;

	/**
	 * Handed out unparsed as the timestamp.
	 */
	private String publishDate;

	private String permalink;

	private String author;

	private String topicName;

	private String section;

	private String primaryTopicId;

	/**
	 * May be null or empty; getCheckedThumbnailUrl allows for both.
	 */
	private List<Photo> photos;

	public Gallery() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	@Override
	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public int getAssetType() {
		return assetType;
	}

	public void setAssetType(int assetType) {
		this.assetType = assetType;
	}

	@Override
	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	@Override
	public String getPermalink() {
		return permalink;
	}

	public void setPermalink(String permalink) {
		this.permalink = permalink;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getPrimaryTopicId() {
		return primaryTopicId;
	}

	public void setPrimaryTopicId(String primaryTopicId) {
		this.primaryTopicId = primaryTopicId;
	}

	public List<Photo> getPhotos() {
		return photos;
	}

	public void setPhotos(List<Photo> photos) {
		this.photos = photos;
	}

	@Override
	public String getItemId() {
		// The same value as getIdForComment, so both paths point at one gallery.
		return getId();
	}

	@Override
	public String getTimestamp() {
		return getPublishDate();
	}

	/**
	 * The thumbnail of the first photo; null when there is none.
	 */
	@Override
	public String getCheckedThumbnailUrl(float density) {
		// Density is ignored. A null list, an empty list or a first photo without a thumbnail
		// image all give null; for example, an empty list returns before get(0) could throw.
		if (photos == null || photos.isEmpty() || photos.get(0).getThumbNailImage() == null) return null;
		return photos.get(0).getThumbNailImage().getUrl();
	}

	@Override
	public String getIdForComment() {
		// The comment id is the gallery id, as for videos.
		return getId();
	}

	@Override
	public int getAssetTypeId() {
		return getAssetType();
	}
}
