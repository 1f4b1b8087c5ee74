/*
 * Stand-in for the Android TV recommendation support library: ContentRecommendation, a content
 * card (title, text, image, badge icon, id tag and the intent it opens) made by its Builder and
 * turned into the Notification the TV launcher shows. The intent type is 1 activity, 2 broadcast,
 * 3 service.
 */
package android.support.app.recommendation;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

public final class ContentRecommendation {

    /** The notification extra holding the card's id tag. */
    private static final String EXTRA_ID_TAG = "android.support.app.recommendation.ID_TAG";

    private final int mBadgeIcon;
    private final String mIdTag;
    private final String mTitle;
    private final String mText;
    private final Bitmap mContentImage;
    private final int mIntentType;
    private final Intent mIntent;
    private final int mRequestCode;
    private final Bundle mOptions;

    private ContentRecommendation(Builder b) {
        mBadgeIcon = b.mBadgeIcon;
        mIdTag = b.mIdTag;
        mTitle = b.mTitle;
        mText = b.mText;
        mContentImage = b.mContentImage;
        mIntentType = b.mIntentType;
        mIntent = b.mIntent != null ? new Intent(b.mIntent) : null;
        mRequestCode = b.mRequestCode;
        mOptions = b.mOptions;
    }

    public Notification getNotificationObject(Context context) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_ID_TAG, mIdTag);
        Notification.Builder builder = new Notification.Builder(context)
                .setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setSmallIcon(mBadgeIcon)
                .setContentTitle(mTitle)
                .setContentText(mText)
                .setLargeIcon(mContentImage)
                .addExtras(extras);
        if (mIntent != null) {
            builder.setContentIntent(pendingIntent(context));
        }
        return builder.build();
    }

    private PendingIntent pendingIntent(Context context) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        switch (mIntentType) {
            case 2:
                return PendingIntent.getBroadcast(context, mRequestCode, mIntent, flags);
            case 3:
                return PendingIntent.getService(context, mRequestCode, mIntent, flags);
            default:
                return PendingIntent.getActivity(context, mRequestCode, mIntent, flags, mOptions);
        }
    }

    public static final class Builder {
        private int mBadgeIcon;
        private String mIdTag;
        private String mTitle;
        private String mText;
        private Bitmap mContentImage;
        private int mIntentType;
        private Intent mIntent;
        private int mRequestCode;
        private Bundle mOptions;

        public Builder() {
        }

        public Builder setBadgeIcon(int iconResourceId) {
            mBadgeIcon = iconResourceId;
            return this;
        }

        public Builder setIdTag(String idTag) {
            mIdTag = idTag;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setText(String text) {
            mText = text;
            return this;
        }

        public Builder setContentImage(Bitmap image) {
            mContentImage = image;
            return this;
        }

        public Builder setContentIntentData(int intentType, Intent intent, int requestCode,
                Bundle options) {
            // Any intent type other than 2 or 3, including the 0 of a Builder that never had it
            // set, is accepted here and falls to the activity case of pendingIntent; the library's
            // setContentIntentData throws IllegalArgumentException for a type outside its three
            // constants.
            mIntentType = intentType;
            mIntent = intent;
            mRequestCode = requestCode;
            mOptions = options;
            return this;
        }

        public ContentRecommendation build() {
            return new ContentRecommendation(this);
        }
    }
}
