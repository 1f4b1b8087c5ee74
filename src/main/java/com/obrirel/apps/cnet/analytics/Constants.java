/*
 * Analytics names shared by the tracking code: state and action names, and the keys of context
 * data sent with them. Every name and key carries the cnet. prefix, so STATE_VIDEO_PAGE, for
 * example, is cnet.video_page; the four video segment values are the only unprefixed strings.
 */
package com.obrirel.apps.cnet.analytics;

/**
 * Class containing shared constants.
 */
public class Constants {
    /**
     * Changing this prefix renames every state, action and key below at once.
     */
    private final static String NAMESPACE = "cnet.";

    public final static String STATE_VIDEO_PAGE = NAMESPACE + "video_page";
    public final static String STATE_VIDEO_DETAIL = NAMESPACE + "video_detail";

    public final static String STATE_WATCH_NOW = NAMESPACE + "watchNowClick";

    public final static String ACTION_VIDEO_PLAY = NAMESPACE + "videoPlayStart";
    public final static String ACTION_VIDEO_COMPLETED = NAMESPACE + "videoPlayComplete";
    /**
     * Progress milestones for content playback; the ad actions below mirror them for ad playback.
     */
    public final static String ACTION_VIDEO_25_PERCENT = NAMESPACE + "videoPlay25Percent";
    public final static String ACTION_VIDEO_50_PERCENT = NAMESPACE + "videoPlay50Percent";
    public final static String ACTION_VIDEO_75_PERCENT = NAMESPACE + "videoPlay75Percent";
    public final static String ACTION_VIDEO_AD_START = NAMESPACE + "videoAdStart";
    public final static String ACTION_VIDEO_AD_TIME = NAMESPACE + "videoAdTime";
    public final static String ACTION_VIDEO_AD_COMPLETED = NAMESPACE + "videoAdComplete";
    public final static String ACTION_VIDEO_AD_25_PERCENT = NAMESPACE + "videoAd25Percent";
    public final static String ACTION_VIDEO_AD_50_PERCENT = NAMESPACE + "videoAd50Percent";
    public final static String ACTION_VIDEO_AD_75_PERCENT = NAMESPACE + "videoAd75Percent";



    public final static String CONTEXT_KEY_ARTICLE_ID = NAMESPACE + "articleId";
    public final static String CONTEXT_KEY_ARTICLE_TITLE = NAMESPACE + "articleTitle";
    public final static String CONTEXT_KEY_PAGE_TYPE = NAMESPACE + "pageType";
    public final static String CONTEXT_KEY_PAGE_NAME = NAMESPACE + "pageName";
    public final static String CONTEXT_KEY_SITE_SECTION = NAMESPACE + "siteSection";
    public final static String CONTEXT_KEY_VIDEO_ID = NAMESPACE + "videoId";
    public final static String CONTEXT_KEY_VIDEO_TITLE = NAMESPACE + "videoTitle";
    public final static String CONTEXT_KEY_VIDEO_PLAY_TIME = NAMESPACE + "videoPlayTime";
    /**
     * Has the same value, cnet.videoAdTime, as ACTION_VIDEO_AD_TIME, so one string serves as both
     * an action name and a context key.
     */
    public final static String CONTEXT_KEY_VIDEO_AD_TIME = NAMESPACE + "videoAdTime";


    //site info
    public final static String CONTEXT_KEY_SITE_TYPE = NAMESPACE + "siteType";
    public final static String CONTEXT_KEY_SITE_EDITION = NAMESPACE + "siteEdition";
    public final static String CONTEXT_KEY_ARTICLE_TYPE  = NAMESPACE + "articleType";
    public final static String CONTEXT_KEY_DW_SITE_ID = NAMESPACE + "dw_site_id";
    /**
     * getGeneralAdobeHashMap stores a random UUID object, not a string, under this key.
     */
    public final static String CONTEXT_KEY_PAGE_VIEW_GUID = NAMESPACE + "pageViewGuid";
    public final static String CONTEXT_KEY_VIDEO_PARTNER_ID = NAMESPACE + "videoPartnerId";
    /**
     * Four quarter segments of playback written as number:M:start-end, e.g. segment 3 covers 50 to
     * 75.
     */
    public final static String CONTEXT_VALUE_VIDEO_SEGMENT_1 = "1:M:0-25";
    public final static String CONTEXT_VALUE_VIDEO_SEGMENT_2 = "2:M:25-50";
    public final static String CONTEXT_VALUE_VIDEO_SEGMENT_3 = "3:M:50-75";
    public final static String CONTEXT_VALUE_VIDEO_SEGMENT_4 = "4:M:75-100";
    public final static String CONTEXT_KEY_VIDEO_SEGMENTS = NAMESPACE + "videoSegments";
    public final static String CONTEXT_KEY_VIDEO_CONTENT_TYPE = NAMESPACE + "videoContentType";



}
