/*
 * Gives the app one static entry point for tracking. init configures the comScore library and then
 * initializes Omniture; most other methods forward an event to the matching Omniture call. Some
 * methods build the event name first, such as pipe-separated swipe strings that carry a position,
 * or a tap prefix. View-style methods send their specific event and then a screen view for the
 * same tag, so one user action produces two or more Omniture calls. getScreen maps the model's
 * selected navigation category to an Actions screen.
 */
package com.belreren.tracking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.belreren.Actions;
import com.belreren.model.CnetModel;
import com.belreren.model.remote.NavigationItem;
import com.comscore.analytics.comScore;

import java.util.Map;

public class Analytics {

    /** comScore customer C2 account ID. */
    private static String comScoreAccountID = "YOUR_COMSCORE_ACCOUNT_ID";

    private static String comScorePublisherSecret = "YOUR_COMSCORE_PUBLISHER_SECRET";
    static final String NATIVE_APP = "native app";

    /**
     * Sets the comScore app context before the customer and publisher values from the static
     * fields, then initializes Omniture last.
     */
    public static void init(Context context) {
        comScore.setAppContext(context);
        comScore.setCustomerC2(comScoreAccountID);
        comScore.setPublisherSecret(comScorePublisherSecret);
        Omniture.init(context);
    }

    /**
     * Pairs with trackEndOfLifeCycle: the start receives the Activity, while the stop takes no
     * argument.
     */
    public static void trackBeginOfLifeCycle(Activity context) {
        Omniture.startActivity(context);
    }

    public static void trackEndOfLifeCycle() {
        Omniture.stopActivity();
    }

    public static void trackScreenView(TrackingTag tag) {
        Omniture.trackScreenView(tag);
    }

    public static void trackScreenView(AssetTag tag) {
        Omniture.trackScreenView(tag);
    }


    /**
     * For position 3 and title Foo the name is swipe|carousel_image|pos-3|Foo. With a null tag or
     * null title it ends in the bare pipe, swipe|carousel_image|pos-3|, and the tag is still
     * passed on as given.
     */
    public static void trackCarouselImageSwipe(int position, AssetTag assetTag) {
        StringBuilder acpEventName = new StringBuilder("swipe|carousel_image|pos-").append(position).append(
                "|");

        if (assetTag != null && assetTag.getTitle() != null) {
            acpEventName.append(assetTag.getTitle());
        }

        Omniture.trackClickEvent(acpEventName.toString(), assetTag);
    }


    /**
     * Sends the gallery photo event first, then a screen view for the same tag.
     */
    public static void trackGalleryPhotoView(AssetTag assetTag) {
        Omniture.trackGalleryPhotoView(assetTag);
        trackScreenView(assetTag);
    }


    /**
     * A swipe yields three calls in order, because it reuses trackGalleryPhotoView: photo swipe,
     * gallery photo view, then screen view.
     */
    public static void trackGallerySwipe(AssetTag assetTag) {
        Omniture.trackPhotoSwipe(assetTag);
        trackGalleryPhotoView(assetTag);
    }

    public static void trackEditorialContentView(AssetTag amcAsset) {
        Omniture.trackEditorialContentView(amcAsset);
        trackScreenView(amcAsset);
    }

    public static void trackAssetView(AssetTag amcAsset) {
        Omniture.trackAssetSelected(amcAsset);
        trackScreenView(amcAsset);
    }

    /**
     * Adds the tap| prefix, so the description save is sent as tap|save; callers pass the bare
     * name.
     */
    public static void trackClickEvent(String clickEventDescription, TrackingTag trackingTag) {
        Omniture.trackClickEvent("tap|" + clickEventDescription, trackingTag);
    }

    /** Tracks a generic button click / tap. buttonName is a name/id to identify the button. */
    public static void trackButtonClick(String buttonName, TrackingTag trackingTag) {
        // Delegating here gives button clicks the same tap| prefix as other click events.
        trackClickEvent(buttonName, trackingTag);
    }
    public static void trackNavigationItemClicked(TrackingTag tag){
        Omniture.trackNavigationItemClicked(tag);
    }
    public static void trackCommentSubmit(AssetTag assetTag) {
        Omniture.trackCommentSubmit(assetTag);

    }

    /**
     * Calls Omniture.trackScreenView directly rather than the local overload; both routes reach
     * the same Omniture method.
     */
    public static void trackUserReview(AssetTag assetTag) {
        Omniture.trackUserReview(assetTag);
        Omniture.trackScreenView(assetTag);
    }

    /**
     * Writes its own prefix instead of going through trackClickEvent. For example, barcodeType QR
     * gives tap|scan|QR.
     */
    public static void trackScan(String barcodeType, TrackingTag trackingTag) {
        Omniture.trackClickEvent("tap|scan|" + barcodeType, trackingTag);
    }

    /**
     * Position 2 gives swipe|story_swipe|pos-2, followed by |PAGETYPE from the tag's action only
     * when both the tag and the action are non-null. Otherwise no trailing pipe is added.
     */
    public static void trackStorySwipe(int position, TrackingTag trackingTag) {
        StringBuilder acpEventName = new StringBuilder("swipe|story_swipe|pos-").append(position);

        if (trackingTag != null && trackingTag.getAction() != null) {
            acpEventName.append("|").append(trackingTag.getAction().PAGETYPE);
        }
        Omniture.trackClickEvent(acpEventName.toString(), trackingTag);
    }

    public static void trackRegistrationComplete(RegistrationTag tag) {
        Omniture.trackRegistrationComplete(tag);
    }

    public static void trackRegistrationConfirmed(RegistrationTag tag) {
        Omniture.trackRegistrationConfirmed(tag);
    }

    public static void trackRegistrationForgotPassword(RegistrationTag tag) {
        Omniture.trackForgotPassword(tag);
    }

    public static void trackRegistrationLogin(RegistrationTag tag) {
        Omniture.trackRegistrationLogin(tag);
    }

    public static void trackRegistrationOpen(RegistrationTag tag) {
        Omniture.trackRegistrationOpen(tag);
    }

    /**
     * isNull only selects the action string, search_null when true and search otherwise; facets,
     * text and tag pass through unchanged.
     */
    public static void trackSearch(Map<String, String> facets, String searchText, boolean isNull, TrackingTag tag) {
        String action = isNull ? "search_null" : "search";
        Omniture.trackSearch(action, facets, searchText, tag);
    }

    /**
     * Sends the numeric id rather than the enum constant. socialId must be non-null, since reading
     * its id field on null throws.
     */
    public static void trackShare(Social socialId, AssetTag assetTag) {
        Omniture.trackShare(socialId.id, assetTag);
    }

    public static void trackVideoAdStart(AssetTag assetTag) {
        Omniture.trackVideoAdStart(assetTag);
    }

    /**
     * An ad end is reported through Omniture's complete call; trackVideoEnd does the same for
     * content.
     */
    public static void trackVideoAdEnd(AssetTag assetTag) {
        Omniture.trackVideoAdComplete(assetTag);
    }

    public static void trackVideoPlay(AssetTag assetTag) {
        Omniture.trackVideoPlay(assetTag);
    }

    public static void trackVideoEnd(AssetTag assetTag) {
        Omniture.trackVideoComplete(assetTag);
    }

    /**
     * The argument order flips here: Omniture takes the tag first, then the percentage.
     */
    public static void trackVideoProgress(int percentage, AssetTag assetTag) {
        Omniture.trackVideoProgress(assetTag, percentage);
    }

    /**
     * trackShare sends these fixed ids, which do not follow ordinal order. 13 is skipped and
     * UNKNOWN is -1.
     */
    public enum Social {

        /** Facebook like. */
        FACEBOOK_LIKE(1),

        /** Facebook send. */
        FACEBOOK_SEND(2),

        /** Google+. */
        GOOGLEPLUS(3),

        /** Linkedin. */
        LINKEDIN(4),

        /** Pinterest. */
        PINTEREST(5),

        /** Reddit. */
        REDDIT(6),

        /** Stumbleupon. */
        STUMBLEUPONE(7),

        /** Twitter: tweet. */
        TWITTER_TWEET(8),

        /** Twitter: follow. */
        TWITTER_FOLLOW(9),

        /** Email. */
        EMAIL(10),

        /** Digg. */
        DIGG(11),

        /** Delicious. */
        DELICIOUS(12),

        /** Tumblr. */
        TUMBLR(14),

        /** Unknown. */
        UNKNOWN(-1);

        public int id;

        Social(int id) {
            this.id = id;
        }

    }

    public static void trackLoadMoreContent(Actions screen) {
        Log.i("CNET", "trackLoadMoreContent is not yet implemented");
    }

    public static void trackRefreshContent(Actions screen) {
        Log.i("CNET", "trackRefreshContent is not yet implemented");
    }

    /**
     * Each constant carries a lowercase key in the package-private name field, for example HOW_TO
     * holds how_to.
     */
    public enum Channel {
        HOME("home"), NEWS("news"), PHOTOS("photos"), HOW_TO("how_to"), REVIEWS(
                "reviews"), SEARCH("search"), ABOUT("about"), REGISTRATION(
                "registration");
        final String name;

        private Channel(final String name) {
            this.name = name;
        }
    }

    /**
     * Tests the selected category in the order news, reviews, photos, video, about, and returns
     * the first match. A null item, the home item, or a category that matches none of these yields
     * HOME. A category for which both isNews and isPhotos are true reports NEWS.
     */
    public static Actions getScreen() {
        NavigationItem item = CnetModel.getInstance().getSelectedNavigationCategory();
        if (item != null && !item.isHome()) {
            if (item.isNews()) {
                return Actions.NEWS;
            }
            if (item.isReviews()) {
                return Actions.REVIEW;
            }

            if (item.isPhotos()) {
                return Actions.GALLERY;
            }

            if (item.isVideo()) {
                return Actions.VIDEO;
            }

            if (item.isAbout()){
                return Actions.ABOUT;
            }
        }

        return Actions.HOME;
    }
}
