package com.belreren.model.remote;

/**
 * Model object of an article, shaped like Video. The body comes in a second request (from
 * bodyUrl) and is set afterwards.
 */
public class Article implements NewsItem {

	private static final long serialVersionUID = 1L;

	private String id;

	private String slug;

	private String headline;

	private String byline;

	/**
	 * Publish date as sent, parsed with Parsers.parseDate.
	 */
	private String date;

	private String promoImage;

	/**
	 * Path of the body, appended to the feed endpoint.
	 */
	private String bodyUrl;

	/**
	 * Null until the body fetched from bodyUrl is set.
	 */
	private String body;

	/**
	 * Numeric asset type, returned by getAssetTypeId for comments. It defaults to 0 when absent.
	 */
	private int assetType;

	/**
	 * An Author object, where Gallery keeps only the author's name.
	 */
	private Author author;

	private String permalink;

	private String topicName;

	private String section;

	private String primaryTopicId;

	public Article() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	@Override
	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getByline() {
		return byline;
	}

	public void setByline(String byline) {
		this.byline = byline;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPromoImage() {
		return promoImage;
	}

	public void setPromoImage(String promoImage) {
		this.promoImage = promoImage;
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

	public int getAssetType() {
		return assetType;
	}

	public void setAssetType(int assetType) {
		this.assetType = assetType;
	}

	public Author getAuthor() {
		return author;
	}

	public void setAuthor(Author author) {
		this.author = author;
	}

	@Override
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

	public String getPrimaryTopicId() {
		return primaryTopicId;
	}

	public void setPrimaryTopicId(String primaryTopicId) {
		this.primaryTopicId = primaryTopicId;
	}

	/**
	 * The item id is the article id.
	 */
	@Override
	public String getItemId() {
		return getId();
	}

	/**
	 * The date string as sent; nothing is parsed here.
	 */
	@Override
	public String getTimestamp() {
		return getDate();
	}

	/**
	 * An article has one image, the promo image, whatever the density.
	 */
	@Override
	public String getCheckedThumbnailUrl(float density) {
		// density is ignored: every screen gets the one promo image, which may be null.
		return getPromoImage();
	}

	@Override
	public String getIdForComment() {
		// The comment id is the article id, as for videos.
		return getId();
	}

	@Override
	public int getAssetTypeId() {
		return getAssetType();
	}
}
