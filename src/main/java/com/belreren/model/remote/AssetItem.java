/*
 * Abstract base for feed assets. It holds ids, type, timestamp, text, permalink and many image
 * URLs, and implements the news item contract from them. The thumbnail choice takes the river or
 * the thumbnail image by screen density and falls back to the other one when the preferred URL is
 * empty. The comment id prefers a product id over the asset id. Because the class is Serializable,
 * all its fields go with the object.
 */
package com.belreren.model.remote;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.evlalio.util.Utils;

import java.io.Serializable;

public abstract class AssetItem implements Serializable, NewsItem {
    private String assetId;
    private String slug;
    /**
     * Stays 0 until set; it is also what getAssetTypeId reports.
     */
    private int assetType;
    /**
     * Kept as the raw string, never parsed here.
     */
    private String timestamp;
    private String headline;
    private String description;
    private String permalink;
    private String flapText;
    private String thumbNailRiverImageUrl;
    private String riverImageUrl;
    private String padHeroRiverImageUrl;

    private String defaultPhoneReviewGalleryImageUrl;

    /**
     * The landscape and portrait variants below are plain storage; only riverImageUrl and
     * thumbNailRiverImageUrl feed getCheckedThumbnailUrl.
     */
    private String padLandscapeFiveeightsRiverImageUrl;
    private String padLandscapeThireeeightsRiverImageUrl;
    private String padLandscapeOnethirdRiverImageUrl;
    private String padLandscape4x3HalfRiverImageUrl;
    private String padLandscape16x9HalfRiverImageUrl;

    private String padPortraitTwothirdsRiverImageUrl;
    private String padPortraitHalfRiverImageUrl;
    private String padPortraitOnethridRiverImageUrl;

    private String categoryId;

    /**
     * Jackson ignores this property, so it is never filled from or written to JSON; only
     * setProductId sets it.
     */
    @JsonIgnore
    private String productId;

    @Deprecated
    public String getCategoryId() {
        return categoryId;
    }

    @Deprecated
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @Deprecated
    public String getFlapText() {
        return flapText;
    }

    @Deprecated
    public void setFlapText(String flapText) {
        this.flapText = flapText;
    }

    /**
     * The no-argument constructor lets Jackson and subclasses create instances before the setters
     * fill the fields.
     */
    public AssetItem() {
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
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public String getThumbNailRiverImageUrl() {
        return thumbNailRiverImageUrl;
    }

    public void setThumbNailRiverImageUrl(String thumbNailRiverImageUrl) {
        this.thumbNailRiverImageUrl = thumbNailRiverImageUrl;
    }

    public String getRiverImageUrl() {
        return riverImageUrl;
    }

    public void setRiverImageUrl(String riverImageUrl) {
        this.riverImageUrl = riverImageUrl;
    }

    public String getPadHeroRiverImageUrl() {
        return padHeroRiverImageUrl;
    }

    public void setPadHeroRiverImageUrl(String padHeroRiverImageUrl) {
        this.padHeroRiverImageUrl = padHeroRiverImageUrl;
    }

    public String getDefaultPhoneReviewGalleryImageUrl() {
        return defaultPhoneReviewGalleryImageUrl;
    }

    public void setDefaultPhoneReviewGalleryImageUrl(String defaultPhoneReviewGalleryImageUrl) {
        this.defaultPhoneReviewGalleryImageUrl = defaultPhoneReviewGalleryImageUrl;
    }

    public String getPadPortraitHalfRiverImageUrl() {
        return padPortraitHalfRiverImageUrl;
    }

    public void setPadPortraitHalfRiverImageUrl(String padPortraitHalfRiverImageUrl) {
        this.padPortraitHalfRiverImageUrl = padPortraitHalfRiverImageUrl;
    }

    public String getPadPortraitTwothirdsRiverImageUrl() {
        return padPortraitTwothirdsRiverImageUrl;
    }

    public void setPadPortraitTwothirdsRiverImageUrl(String padPortraitTwothirdsRiverImageUrl) {
        this.padPortraitTwothirdsRiverImageUrl = padPortraitTwothirdsRiverImageUrl;
    }

    public String getPadPortraitOnethridRiverImageUrl() {
        return padPortraitOnethridRiverImageUrl;
    }

    public void setPadPortraitOnethridRiverImageUrl(String padPortraitOnethridRiverImageUrl) {
        this.padPortraitOnethridRiverImageUrl = padPortraitOnethridRiverImageUrl;
    }

    public String getPadLandscapeFiveeightsRiverImageUrl() {
        return padLandscapeFiveeightsRiverImageUrl;
    }

    public void setPadLandscapeFiveeightsRiverImageUrl(String padLandscapeFiveeightsRiverImageUrl) {
        this.padLandscapeFiveeightsRiverImageUrl = padLandscapeFiveeightsRiverImageUrl;
    }

    public String getPadLandscapeThireeeightsRiverImageUrl() {
        return padLandscapeThireeeightsRiverImageUrl;
    }

    public void setPadLandscapeThireeeightsRiverImageUrl(String padLandscapeThireeeightsRiverImageUrl) {
        this.padLandscapeThireeeightsRiverImageUrl = padLandscapeThireeeightsRiverImageUrl;
    }

    public String getPadLandscapeOnethirdRiverImageUrl() {
        return padLandscapeOnethirdRiverImageUrl;
    }

    public void setPadLandscapeOnethirdRiverImageUrl(String padLandscapeOnethirdRiverImageUrl) {
        this.padLandscapeOnethirdRiverImageUrl = padLandscapeOnethirdRiverImageUrl;
    }

    public String getPadLandscape4x3HalfRiverImageUrl() {
        return padLandscape4x3HalfRiverImageUrl;
    }

    public void setPadLandscape4x3HalfRiverImageUrl(String padLandscape4x3HalfRiverImageUrl) {
        this.padLandscape4x3HalfRiverImageUrl = padLandscape4x3HalfRiverImageUrl;
    }

    public String getPadLandscape16x9HalfRiverImageUrl() {
        return padLandscape16x9HalfRiverImageUrl;
    }

    public void setPadLandscape16x9HalfRiverImageUrl(String padLandscape16x9HalfRiverImageUrl) {
        this.padLandscape16x9HalfRiverImageUrl = padLandscape16x9HalfRiverImageUrl;
    }

    /**
     * Example: at density 2.0 the river image is tried first and the thumbnail second; at 1.0 the
     * order is reversed. If both are empty, the second, empty value is returned, which can be
     * null.
     */
    @Override
    public String getCheckedThumbnailUrl(float density) {
        String url;
        // Density exactly 1.5 counts as high density.
        if (density >= 1.5) {
            url = getRiverImageUrl();
        } else {
            url = getThumbNailRiverImageUrl();
        }

        // TextUtils.isEmpty treats both null and "" as empty, so either one triggers the fallback.
        if (TextUtils.isEmpty(url)) {
            if (density >= 1.5) {
                url = getThumbNailRiverImageUrl();
            } else {
                url = getRiverImageUrl();
            }
        }

        return url;
    }

    @Deprecated
    public String getProductId() {
        return productId;
    }

    @Deprecated
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Delegates through the getter, so a subclass that overrides getAssetType also changes this
     * value.
     */
    @Override
    public int getAssetTypeId() {
        return getAssetType();
    }

    @Override
    public String getItemId() {
        return getAssetId();
    }

    /**
     * For an item read from JSON the product id is unset, so the asset id is returned unless
     * setProductId was called.
     */
    @Override
    public String getIdForComment() {
        // If we are having a product id use that otherwise use asset id
        return !Utils.isEmpty(getProductId()) ? getProductId() : getAssetId();
    }
}
