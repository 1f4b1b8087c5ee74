/*
 * Holds one navigation menu entry as Jackson maps it: display name, ids for topics, product nodes
 * and lists, header styling strings, device lists, URLs and ad site ids. iconId and type carry
 * JsonIgnore, so JSON never fills them and code must set them after parsing. A copy constructor
 * duplicates every field, including those two and fromProductFinder. Predicate methods turn the
 * stored strings into menu behavior: allowsFilters combines three fields, while isHome and the
 * name checks match fixed words, ignoring case.
 */
package com.belreren.model.remote;

import android.text.TextUtils;

import com.belreren.model.AssetType;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.evlalio.util.Utils;

import java.io.Serializable;
import java.util.List;

public class NavigationItem implements Serializable {

    /**
     * Kinds of menu entry; the type field starts as DEFAULT, and isNotifications is the only
     * method here that reads it besides getType.
     */
    public enum Type {
        DEFAULT, LOGIN, PROFILE, INIGMA, LOGOUT, EDITION, ABOUT, URL, ASSET, NOTIFICATION, NONE, FILTERS
    }

    /**
     * Display name; isHowto, isNews, isReviews, isPhotos, isVideo and isAbout each compare it,
     * ignoring case, against one fixed word.
     */
    private String  name;
    /**
     * Entry id; isHome tests this field rather than the name.
     */
    private String  id;
    private String  topicId;
    /**
     * Must be non-empty for allowsFilters to return true.
     */
    private String  productNodeId;
    private String  buyingGuideFeatureId;
    private String  bestOfListId;
    private String  siteIds;
    private String  assetTypeIds;    // compared against the reviews asset type to decide whether filters are visible
    private String  icon;
    private String customHeaderImagePortrait;
    private String customHeaderImageLandscape;
    private String  customHeaderMargin;
    private String  customBGColor;
    private String  customHeaderGradient;
    private String customRepeatingImage;
    /**
     * Set in code only; the initial 0 is the "no icon" value that hasIconId tests for.
     */
    @JsonIgnore
    private int     iconId = 0;
    private String  devices;
    private boolean showInFinder;

    private String androidDevices;
    private String windowsDevices;
    private String url;
    /**
     * Read by allowsFilters through TextUtils.isEmpty, so null and "" both block filters; this is
     * a different field from feedUri below.
     */
    private String feedURL;

    // Ad specific configuration
    private String adMarvelPadPortraitSiteIdOverride;
    private String adMarvelPadLandscapeSiteIdOverride;
    private String adMarvelPadMPUSiteIdOverride;
    private String adMarvelPhoneMainSiteId;
    private String adMarvelPhoneFeatureSiteId;

    private boolean showCarousel;
    /**
     * A flag read as given from JSON, independent of allowsFilters, which works its answer out
     * from other fields.
     */
    private boolean showFilters;

    /**
     * Held apart from feedURL; within this class only its accessors and the copy constructor touch
     * it.
     */
    private String feedUri;


//  -------------------------------------------------------------------------------------------------------------------
//      Application Specific
//  -------------------------------------------------------------------------------------------------------------------

    @JsonIgnore
    private Type type = Type.DEFAULT; // don't parse
    /**
     * Unlike type, this has no JsonIgnore; it starts false and the copy constructor carries it
     * over.
     */
    private boolean fromProductFinder = false;


//  -------------------------------------------------------------------------------------------------------------------
//      Methods
//  -------------------------------------------------------------------------------------------------------------------

    public NavigationItem() {}

    /**
     * Copies field by field through the source's getters, so the new item shares each String
     * reference and the enum value with the source. Any field added to the class must also be
     * added here, or copies silently lose it.
     */
    public NavigationItem(NavigationItem item) {
        this.name                         = item.getName();
        this.id                           = item.getId();
        this.topicId                      = item.getTopicId();
        this.productNodeId                = item.getProductNodeId();
        this.buyingGuideFeatureId         = item.getBuyingGuideFeatureId();
        this.bestOfListId                 = item.getBestOfListId();
        this.siteIds                      = item.getSiteIds();
        this.assetTypeIds                 = item.getAssetTypeIds();
        this.icon                         = item.getIcon();
        this.customHeaderImagePortrait    = item.getCustomHeaderImagePortrait();
        this.customHeaderImageLandscape   = item.getCustomHeaderImageLandscape();
        this.customHeaderMargin           = item.getCustomHeaderMargin();
        this.customBGColor                = item.getCustomBGColor();
        this.customHeaderGradient         = item.getCustomHeaderGradient();
        this.customRepeatingImage         = item.getCustomRepeatingImage();
        this.devices                      = item.getDevices();
        this.showInFinder                 = item.isShowInFinder();
        this.androidDevices               = item.getAndroidDevices();
        this.windowsDevices               = item.getWindowsDevices();
        this.url                          = item.getUrl();
        this.feedURL                      = item.getFeedURL();
        this.adMarvelPadPortraitSiteIdOverride  = item.getAdMarvelPadPortraitSiteIdOverride();
        this.adMarvelPadLandscapeSiteIdOverride = item.getAdMarvelPadLandscapeSiteIdOverride();
        this.adMarvelPadMPUSiteIdOverride       = item.getAdMarvelPadMPUSiteIdOverride();
        this.adMarvelPhoneMainSiteId            = item.getAdMarvelPhoneMainSiteId();
        this.adMarvelPhoneFeatureSiteId         = item.getAdMarvelPhoneFeatureSiteId();
        this.showCarousel                 = item.isShowCarousel();
        this.showFilters                  = item.isShowFilters();
        this.feedUri                      = item.getFeedUri(); // deprecated
        this.iconId                       = item.getIconId();

        // Application Specific
        this.type               = item.getType();
        this.fromProductFinder  = item.isFromProductFinder();
    }

    /**
     * True only when assetTypeIds equals AssetType.REVIEWS.SID ignoring case, productNodeId is
     * non-empty by Utils.isEmpty, and feedURL is non-empty by TextUtils.isEmpty. A null
     * assetTypeIds skips every check and gives false.
     */
    public boolean allowsFilters() {
        boolean flag = false;
        String assetTypes = getAssetTypeIds();
        if (assetTypes != null) {
            flag = assetTypes.equalsIgnoreCase(AssetType.REVIEWS.SID);
            // &= does not short-circuit, so this check and the next still run after the asset type
            // has failed; the result stays false either way.
            flag &= !Utils.isEmpty(productNodeId);
            flag &= !TextUtils.isEmpty(getFeedURL());
        }

        return flag;
    }

    /**
     * Zero is the only "unset" value, because the field starts at 0 and JSON never fills it.
     */
    public boolean hasIconId() {
        return iconId != 0;
    }

    /**
     * Tests id, not name like the checks below; the literal receiver makes a null id give false
     * instead of throwing.
     */
    public boolean isHome() {
        return "home".equalsIgnoreCase(id);
    }

    /**
     * Matches the whole name, so "How To" counts but "how-to" or "how to videos" does not.
     */
    public boolean isHowto() {
        return "how to".equalsIgnoreCase(name);
    }

    public boolean isNews() {
        return "news".equalsIgnoreCase(name);
    }

    public boolean isReviews() {
        return "reviews".equalsIgnoreCase(name);
    }

    public boolean isPhotos() {
        return "photos".equalsIgnoreCase(name);
    }

    public boolean isVideo() {
        return "video".equalsIgnoreCase(name);
    }

    public boolean isAbout() {
        return "about".equalsIgnoreCase(name);
    }

    /**
     * Calls equals on the field, so it relies on type being non-null; it starts as DEFAULT and
     * only setType can change it.
     */
    public boolean isNotifications() {
        return type.equals(Type.NOTIFICATION);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Deprecated
    public String getTopicId() {
        return topicId;
    }

    @Deprecated
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getProductNodeId() {
        return productNodeId;
    }

    public void setProductNodeId(String productNodeId) {
        this.productNodeId = productNodeId;
    }

    public String getBuyingGuideFeatureId() {
        return buyingGuideFeatureId;
    }

    public void setBuyingGuideFeatureId(String buyingGuideFeatureId) {
        this.buyingGuideFeatureId = buyingGuideFeatureId;
    }

    public String getBestOfListId() {
        return bestOfListId;
    }

    public void setBestOfListId(String bestOfListId) {
        this.bestOfListId = bestOfListId;
    }

    @Deprecated
    public String getSiteIds() {
        return siteIds;
    }

    @Deprecated
    public void setSiteIds(String siteIds) {
        this.siteIds = siteIds;
    }

    public String getAssetTypeIds() {
        return assetTypeIds;
    }

    public void setAssetTypeIds(String assetTypeIds) {
        this.assetTypeIds = assetTypeIds;
    }

    public String getCustomHeaderImagePortrait() {
        return customHeaderImagePortrait;
    }

    public void setCustomHeaderImagePortrait(String customHeaderImagePortrait) {
        this.customHeaderImagePortrait = customHeaderImagePortrait;
    }

    public String getCustomHeaderImageLandscape() {
        return customHeaderImageLandscape;
    }

    public void setCustomHeaderImageLandscape(String customHeaderImageLandscape) {
        this.customHeaderImageLandscape = customHeaderImageLandscape;
    }

    public String getCustomHeaderMargin() {
        return customHeaderMargin;
    }

    public void setCustomHeaderMargin(String customHeaderMargin) {
        this.customHeaderMargin = customHeaderMargin;
    }

    public String getCustomBGColor() {
        return customBGColor;
    }

    public void setCustomBGColor(String customBGColor) {
        this.customBGColor = customBGColor;
    }

    public String getCustomHeaderGradient() {
        return customHeaderGradient;
    }

    public void setCustomHeaderGradient(String customHeaderGradient) {
        this.customHeaderGradient = customHeaderGradient;
    }

    public String getCustomRepeatingImage() {
        return customRepeatingImage;
    }

    public void setCustomRepeatingImage(String customRepeatingImage) {
        this.customRepeatingImage = customRepeatingImage;
    }

    public String getDevices() {
        return devices;
    }

    public void setDevices(String devices) {
        this.devices = devices;
    }

    public String getAndroidDevices() {
        return androidDevices;
    }

    public void setAndroidDevices(String androidDevices) {
        this.androidDevices = androidDevices;
    }

    public String getWindowsDevices() {
        return windowsDevices;
    }

    public void setWindowsDevices(String windowsDevices) {
        this.windowsDevices = windowsDevices;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFeedURL() {
        return feedURL;
    }

    public void setFeedURL(String feedURL) {
        this.feedURL = feedURL;
    }

    public String getAdMarvelPadPortraitSiteIdOverride() {
        return adMarvelPadPortraitSiteIdOverride;
    }

    public void setAdMarvelPadPortraitSiteIdOverride(String adMarvelPadPortraitSiteIdOverride) {
        this.adMarvelPadPortraitSiteIdOverride = adMarvelPadPortraitSiteIdOverride;
    }

    public String getAdMarvelPadLandscapeSiteIdOverride() {
        return adMarvelPadLandscapeSiteIdOverride;
    }

    public void setAdMarvelPadLandscapeSiteIdOverride(String adMarvelPadLandscapeSiteIdOverride) {
        this.adMarvelPadLandscapeSiteIdOverride = adMarvelPadLandscapeSiteIdOverride;
    }

    public String getAdMarvelPadMPUSiteIdOverride() {
        return adMarvelPadMPUSiteIdOverride;
    }

    public void setAdMarvelPadMPUSiteIdOverride(String adMarvelPadMPUSiteIdOverride) {
        this.adMarvelPadMPUSiteIdOverride = adMarvelPadMPUSiteIdOverride;
    }

    public String getAdMarvelPhoneMainSiteId() {
        return adMarvelPhoneMainSiteId;
    }

    public void setAdMarvelPhoneMainSiteId(String adMarvelPhoneMainSiteId) {
        this.adMarvelPhoneMainSiteId = adMarvelPhoneMainSiteId;
    }

    public String getAdMarvelPhoneFeatureSiteId() {
        return adMarvelPhoneFeatureSiteId;
    }

    public void setAdMarvelPhoneFeatureSiteId(String adMarvelPhoneFeatureSiteId) {
        this.adMarvelPhoneFeatureSiteId = adMarvelPhoneFeatureSiteId;
    }

    public boolean isShowCarousel() {
        return showCarousel;
    }

    public void setShowCarousel(boolean showCarousel) {
        this.showCarousel = showCarousel;
    }

    public boolean isShowFilters() {
        return showFilters;
    }

    public void setShowFilters(boolean showFilters) {
        this.showFilters = showFilters;
    }

    @Deprecated
    public String getFeedUri() {
        return feedUri;
    }

    @Deprecated
    public void setFeedUri(String feedUri) {
        this.feedUri = feedUri;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Always false here, and getChild returns null to match; callers should check hasChild before
     * using the list.
     */
    public boolean hasChild() {
        return false;
    }

    public List<NavigationItem> getChild() {
        return null;
    }

    public boolean isShowInFinder() {
        return showInFinder;
    }

    public void setShowInFinder(boolean showInFinder) {
        this.showInFinder = showInFinder;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns the same icon string as getIcon; no URL is built or checked.
     */
    public String getIconUrl() {
        return this.getIcon();
    }

    public boolean isFromProductFinder() {
        return fromProductFinder;
    }

    public void setFromProductFinder(boolean flag) {
        this.fromProductFinder = flag;
    }

}
