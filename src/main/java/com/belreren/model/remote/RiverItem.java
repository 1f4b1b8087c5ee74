/*
 * Feed entry that extends AssetItem and fulfils NewsItem, adding author, ratings, a price range,
 * topic ids, an update date and per-network share counts. Every method here is a plain accessor,
 * and the class is not abstract, so the NewsItem and CommentableItem methods such as getHeadline
 * must be inherited through AssetItem. None of the values are parsed or checked here, so any
 * conversion is left to callers.
 */
package com.belreren.model.remote;

import java.io.Serializable;

public class RiverItem extends AssetItem implements Serializable, NewsItem {

	private String  uuid;
	/**
	 * A separate identifier from uuid; this class never relates one to the other.
	 */
	private String  oldAssetId;
	private String  author;
    private String  authorId;
    /**
     * Both ratings, this one and starRating, are raw strings; no scale or numeric parse is applied
     * here.
     */
    private String  editorsRating;
    /**
     * Raw text; no date parsing happens here.
     */
    private String  updateDate;
    private String  starRating;
    /**
     * The price range is held as two strings; nothing here checks that lowPrice is at most
     * highPrice.
     */
    private String  highPrice;
    private String  lowPrice;
    private String  primaryTopicId;
    private String  secondaryTopicId;
    /**
     * The counts are primitive ints, so any count missing from the JSON stays at 0 rather than
     * null.
     */
    private int     photoCount;
    private int     facebookCount;
    private int     googleCount;

    /**
     * Holds its own url, separate from any link the parent class may define.
     */
    private String  url;
    private String  viewType;
    private String  siteId;
    private int     linkedinCount;
    private int     shareCount;
    private int     twitterCount;


    /**
     * The deprecated accessors still read and write their fields as usual; the annotation only
     * makes the compiler warn at call sites.
     */
    @Deprecated
    public String getSiteId() {
        return siteId;
    }

    @Deprecated
    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    @Deprecated
    public String getViewType() {
        return viewType;
    }

    @Deprecated
    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getOldAssetId() {
        return oldAssetId;
    }

    public void setOldAssetId(String oldAssetId) {
        this.oldAssetId = oldAssetId;
    }

    public String getEditorsRating() {
        return editorsRating;
    }

    public void setEditorsRating(String editorsRating) {
        this.editorsRating = editorsRating;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public int getFacebookCount() {
        return facebookCount;
    }

    public void setFacebookCount(int facebookCount) {
        this.facebookCount = facebookCount;
    }

    public int getGoogleCount() {
        return googleCount;
    }

    public void setGoogleCount(int googleCount) {
        this.googleCount = googleCount;
    }

    @Deprecated
    public int getLinkedinCount() {
        return linkedinCount;
    }

    @Deprecated
    public void setLinkedinCount(int linkedinCount) {
        this.linkedinCount = linkedinCount;
    }

    @Deprecated
    public int getShareCount() {
        return shareCount;
    }

    @Deprecated
    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    @Deprecated
    public int getTwitterCount() {
        return twitterCount;
    }

    @Deprecated
    public void setTwitterCount(int twitterCount) {
        this.twitterCount = twitterCount;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    @Deprecated
    public String getUrl() {
        return url;
    }

    @Deprecated
    public void setUrl(String url) {
        this.url = url;
    }

    public String getStarRating() {
        return starRating;
    }

    public void setStarRating(String starRating) {
        this.starRating = starRating;
    }

    @Deprecated
    public String getPrimaryTopicId() {
        return primaryTopicId;
    }

    @Deprecated
    public void setPrimaryTopicId(String primaryTopicId) {
        this.primaryTopicId = primaryTopicId;
    }

    @Deprecated
    public String getSecondaryTopicId() {
        return secondaryTopicId;
    }

    @Deprecated
    public void setSecondaryTopicId(String secondaryTopicId) {
        this.secondaryTopicId = secondaryTopicId;
    }

    public String getHighPrice() {
        return highPrice;
    }

    public void setHighPrice(String highPrice) {
        this.highPrice = highPrice;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }
}
