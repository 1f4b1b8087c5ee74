package com.obrirel.apps.cnet.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The identity and playback fields of a CNET video: id, slug, mpx id and delivery URL. The
 * /video/{slug} lookup answers with one of these; Video extends it and parcels these fields first.
 */
public class VideoInfo implements Parcelable {

    private String mId;
    private String mSlug;
    private String mMpxId;
    private String mDeliveryUrl;

    public VideoInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public VideoInfo(Parcel in) {
        mId = in.readString();
        mSlug = in.readString();
        mMpxId = in.readString();
        mDeliveryUrl = in.readString();
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getSlug() {
        return mSlug;
    }

    public void setSlug(String slug) {
        this.mSlug = slug;
    }

    public String getMpxId() {
        return mMpxId;
    }

    public void setMpxId(String mpxId) {
        this.mMpxId = mpxId;
    }

    public String getDeliveryUrl() {
        return mDeliveryUrl;
    }

    public void setDeliveryUrl(String deliveryUrl) {
        this.mDeliveryUrl = deliveryUrl;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order is the format. The Parcel constructor reads these four strings back in
        // exactly this order, and a subclass writes its own fields after them.
        parcel.writeString(mId);
        parcel.writeString(mSlug);
        parcel.writeString(mMpxId);
        parcel.writeString(mDeliveryUrl);
    }
}
