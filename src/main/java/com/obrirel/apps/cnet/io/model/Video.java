/*
 * Holds one video's display metadata on top of the identity and playback fields it inherits from
 * VideoInfo. It converts to and from a parcel, a provider cursor row and provider content values.
 * The cursor constructor and toContentValues use the same column set. Equality and hashing use the
 * inherited ID only, which lets SyncAdapter match stored rows to fetched feed items even when
 * other fields differ.
 */
package com.obrirel.apps.cnet.io.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.obrirel.apps.cnet.io.provider.CnetContent;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * A model object containing CNET video metadata:
 * <pre>
 * {
 *      "slug": "whatsapp-adds-group-features-30-character-statuses",
 *      "format": "full",
 *      "date": 1403906668000,
 *      "forcedPlatformCode": null,
 *      "skipintro": false,
 *      "productsFeed": "",
 *      "released": true,
 *      "playbackUrl": "http://www.belreren.com/videos/whatsapp-adds-group-features-30-character-statuses/",
 *      "deliveryUrl": "http://www.belreren.com/videos/whatsapp-adds-group-features-30-character-statuses/",
 *      "rosettaUrl": "http://www.belreren.com/videos/whatsapp-adds-group-features-30-character-statuses/",
 *      "scalableImageUrl": "http://cnet4.cbsistatic.com/vid-1/2014/06/27/YMJW6x/ws10-515x290.jpg",
 *      "thumbnailUrl": "http://cnet3.cbsistatic.com/vid-1/2014/06/27/YMJW6x/ws10-124x70.jpg",
 *      "imageUrl": "http://cnet3.cbsistatic.com/vid-1/2014/06/27/YMJW6x/ws10-280x158.jpg",
 *      "globalPlayerImageUrl": null,
 *      "headline": "WhatsApp adds group features, 30-character statuses",
 *      "description": "WhatsApp 2.11.58 for Android adds group chat settings and 30-character statuses. (How they differ from Snapchat's.)",
 *      "descriptionWithLinks": "WhatsApp 2.11.58 for Android adds group chat settings and 30-character statuses. (How they differ from Snapchat's.)",
 *      "id": "50154603",
 *      "length": "00:04:26",
 *      "customCount": 0,
 *      "mpxId": "2698754371",
 *      "customerId": "165",
 *      "rsId": 2
 * }
 * </pre>
 */
public class Video extends VideoInfo implements Parcelable {

    private String mHeadline;
    private String mDescription;
    private int mDate;
    private String mThumbnailUrl;
    private String mImageUrl;
    /**
     * SyncAdapter sets this before writing, taking it from the category being synced or from the
     * stored row.
     */
    private String mCategoryName;
    private String mPermaLink;

    public Video() {
    }

    /**
     * VideoInfo's fields are read first, matching writeToParcel, which writes them first through
     * super. The remaining reads must stay in the same order as the writes below.
     */
    public Video(Parcel in) {
        super(in);
        mHeadline = in.readString();
        mDescription = in.readString();
        mDate = in.readInt();
        mThumbnailUrl = in.readString();
        mImageUrl = in.readString();
        mCategoryName = in.readString();
        mPermaLink = in.readString();
    }

    public int getDate() {
        return mDate;
    }

    public void setDate(int date) {
        this.mDate = date;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getHeadline() {
        return mHeadline;
    }

    public void setHeadline(String headline) {
        this.mHeadline = headline;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.mThumbnailUrl = thumbnailUrl;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    /**
     * Returns null when the image URL is not valid URI syntax, so callers must handle a null
     * result.
     */
    public URI getBackgroundImageURI() {
        URI uri = null;
        try {
            uri = new URI(getImageUrl());
        } catch (URISyntaxException e) {
            // don't sweat it...
        }
        return uri;
    }

    public String getPermaLink() {
        return mPermaLink;
    }

    public void setPermaLink(String mPermaLink) {
        this.mPermaLink = mPermaLink;
    }

    /**
     * Expects a cursor positioned on a video table row. Inherited fields are set through
     * VideoInfo's setters and the rest directly. The video ID column fills getId, which equals and
     * hashCode use.
     */
    public Video(Cursor c) {
        setId(c.getString(c.getColumnIndex(CnetContent.DbVideo.Columns.VIDEO_ID.getName())));
        mCategoryName = c.getString(c.getColumnIndex(CnetContent.DbVideo.Columns.CATEGORY_NAME.getName()));
        mDate = c.getInt(c.getColumnIndex(CnetContent.DbVideo.Columns.DATE.getName()));
        setDeliveryUrl(c.getString(c.getColumnIndex(CnetContent.DbVideo.Columns.DELIVERY_URL.getName())));
        mDescription = c.getString(c.getColumnIndex(CnetContent.DbVideo.Columns.DESCRIPTION.getName()));
        mHeadline = c.getString(c.getColumnIndex(CnetContent.DbVideo.Columns.HEADLINE.getName()));
        mImageUrl = c.getString(c.getColumnIndex(CnetContent.DbVideo.Columns.IMAGE_URL.getName()));
        mThumbnailUrl = c.getString(c.getColumnIndex(CnetContent.DbVideo.Columns.THUMBNAIL_URL.getName()));
        setSlug(c.getString(c.getColumnIndex(CnetContent.DbVideo.Columns.SLUG.getName())));
        setMpxId(c.getString(c.getColumnIndex(CnetContent.DbVideo.Columns.MPX_ID.getName())));
        mPermaLink = c.getString(c.getColumnIndex(CnetContent.DbVideo.Columns.PERMALINK.getName()));
    }

    /**
     * Writes the same eleven columns the cursor constructor reads. mCategoryName should be set
     * first, since SyncAdapter queries stored videos by that column.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(CnetContent.DbVideo.Columns.VIDEO_ID.getName(), getId());
        values.put(CnetContent.DbVideo.Columns.CATEGORY_NAME.getName(), mCategoryName);
        values.put(CnetContent.DbVideo.Columns.DATE.getName(), mDate);
        values.put(CnetContent.DbVideo.Columns.DELIVERY_URL.getName(), getDeliveryUrl());
        values.put(CnetContent.DbVideo.Columns.DESCRIPTION.getName(), mDescription);
        values.put(CnetContent.DbVideo.Columns.HEADLINE.getName(), mHeadline);
        values.put(CnetContent.DbVideo.Columns.IMAGE_URL.getName(), mImageUrl);
        values.put(CnetContent.DbVideo.Columns.THUMBNAIL_URL.getName(), mThumbnailUrl);
        values.put(CnetContent.DbVideo.Columns.SLUG.getName(), getSlug());
        values.put(CnetContent.DbVideo.Columns.MPX_ID.getName(), getMpxId());
        values.put(CnetContent.DbVideo.Columns.PERMALINK.getName(), getPermaLink());
        return values;
    }

    /**
     * Lists only this class's own fields; inherited ones such as the ID are not shown.
     */
    @Override
    public String toString() {
        return "Video{" +
                "mHeadline='" + mHeadline + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mDate=" + mDate +
                ", mThumbnailUrl='" + mThumbnailUrl + '\'' +
                ", mImageUrl='" + mImageUrl + '\'' +
                ", mCategoryName='" + mCategoryName + '\'' +
                ", mPermaLink='" + mPermaLink + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Superclass fields go first, so the parcel constructor, which calls super(in) before its own
     * reads, sees them in the same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(mHeadline);
        parcel.writeString(mDescription);
        parcel.writeInt(mDate);
        parcel.writeString(mThumbnailUrl);
        parcel.writeString(mImageUrl);
        parcel.writeString(mCategoryName);
        parcel.writeString(mPermaLink);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Video video = (Video) o;

        // Two videos with null IDs count as equal, and all other fields are ignored, so a changed
        // headline or URL still matches the stored row.
        if (getId() != null ? !getId().equals(video.getId()) : video.getId() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal IDs give equal hashes, and a null ID hashes to 0.
        return getId() != null ? getId().hashCode() : 0;
    }

    /**
     * Rebuilds videos through the parcel constructor, which restores the VideoInfo part as well.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
