/*
 * Mutable model of one video asset, with ids, headline, dates, slug, author, topic data, image,
 * media renditions, ad calls and related video links. Jackson fills it by property name, and the
 * three lists are read from the JSON keys "videoMedia", "adCall" and "relatedVideos". As a
 * CommentableItem it answers with its id and numeric asset type, so comment code can address a
 * video the same way as a SimpleCommentableItem. No field is checked or defaulted: strings and
 * lists stay null when absent, and the asset type stays 0.
 */
package com.belreren.model.remote;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Model object of video.
 * 
 */
public class Video implements CommentableItem {
	/**
	 * Also returned as the comment id by getIdForComment.
	 */
	private String id;
	
	private String franchise;

	private String headline;

	/**
	 * Numeric type code, also reported as the comment asset type; its string form below is
	 * deprecated.
	 */
	private int assetType;
	
	private String assetTypeString;

	/**
	 * Dates are kept as raw strings; no parsing or format check happens here.
	 */
	private String publishDate;

	private String updateDate;

	private String dek;

	private String slug;

	/**
	 * Separate from id; getIdForComment uses id, not this value.
	 */
	private String assetId;

	private String mpxId;

	/**
	 * Singular JSON key, plural field; the list stays null rather than empty when the key is
	 * missing.
	 */
	@JsonProperty("videoMedia")
	private List<VideoMedia> videoMedias;

	@JsonProperty("adCall")
	private List<AdCall> adCalls;

	private Author author;

	@JsonProperty("relatedVideos")
	private List<VideoLink> relatedVideos;

	private String permalink;

	private String topicName;

	private String section;

	private String collectionId;

	private String primaryTopicId;

	private Image image;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFranchise() {
		return franchise;
	}

	public void setFranchise(String franchise) {
		this.franchise = franchise;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public int getAssetType() {
		return assetType;
	}

	public void setAssetType(int assetType) {
		this.assetType = assetType;
	}

	@Deprecated
	public String getAssetTypeString() {
		return assetTypeString;
	}

	@Deprecated
	public void setAssetTypeString(String assetTypeString) {
		this.assetTypeString = assetTypeString;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getDek() {
		return dek;
	}

	public void setDek(String dek) {
		this.dek = dek;
	}

	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public String getMpxId() {
		return mpxId;
	}

	public void setMpxId(String mpxId) {
		this.mpxId = mpxId;
	}

	public Author getAuthor() {
		return author;
	}

	public void setAuthor(Author author) {
		this.author = author;
	}

	public String getPermalink() {
		return permalink;
	}

	public void setPermalink(String permalink) {
		this.permalink = permalink;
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

	public String getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(String collectionId) {
		this.collectionId = collectionId;
	}

	public String getPrimaryTopicId() {
		return primaryTopicId;
	}

	public void setPrimaryTopicId(String primaryTopicId) {
		this.primaryTopicId = primaryTopicId;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public List<AdCall> getAdCalls() {
		return adCalls;
	}

	public void setAdCalls(List<AdCall> adCalls) {
		this.adCalls = adCalls;
	}

	public List<VideoLink> getRelatedVideos() {
		return relatedVideos;
	}

	public void setRelatedVideos(List<VideoLink> relatedVideos) {
		this.relatedVideos = relatedVideos;
	}

	/**
	 * Goes through the getter, so a subclass overriding getId also changes the comment id.
	 */
	@Override
	public String getIdForComment() {
		return getId();
	}

	/**
	 * Returns the int type code, not the deprecated string form.
	 */
	@Override
	public int getAssetTypeId() {
		return getAssetType();
	}

	public List<VideoMedia> getVideoMedias() {
		return videoMedias;
	}

	public void setVideoMedias(List<VideoMedia> videoMedias) {
		this.videoMedias = videoMedias;
	}
}
