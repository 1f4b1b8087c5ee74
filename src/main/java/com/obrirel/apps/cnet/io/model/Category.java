/*
 * Holds a category's name and feed URI, and converts it to and from a parcel, a provider cursor
 * row and provider content values. Equality and hashing use the name only. SyncAdapter relies on
 * this to match stored rows to fetched ones.
 */
package com.obrirel.apps.cnet.io.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.obrirel.apps.cnet.io.provider.CnetContent;

/**
 * A model object containing a friendly name and feed link
 * for a CNET video category.
 */
public class Category implements Parcelable {

    private String mName;
    private String mFeedUri;

    public Category() {
        // empty primary constructor
    }

    /**
     * Reads fields in the same order writeToParcel writes them: name first, then feed URI.
     */
    public Category(Parcel in) {
        mName = in.readString();
        mFeedUri = in.readString();
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getFeedUri() {
        return mFeedUri;
    }

    public void setFeedUri(String feedUri) {
        this.mFeedUri = feedUri;
    }

    /**
     * Expects a cursor already positioned on a category table row that has name and feed URI
     * columns.
     */
    public Category(Cursor c) {
        mName = c.getString(c.getColumnIndex(CnetContent.DbCategory.Columns.NAME.getName()));
        mFeedUri = c.getString(c.getColumnIndex(CnetContent.DbCategory.Columns.FEED_URI.getName()));
    }

    /**
     * Only name and feed URI are written; no ID column is included, so an update does not change
     * the row's ID.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(CnetContent.DbCategory.Columns.NAME.getName(), mName);
        values.put(CnetContent.DbCategory.Columns.FEED_URI.getName(), mFeedUri);
        return values;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public String toString() {
        return "Category{" +
                "mFeedUri='" + mFeedUri + '\'' +
                ", mName='" + mName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mName);
        parcel.writeString(mFeedUri);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Category category = (Category) o;

        // Null names count as equal to each other. The feed URI is ignored, so a category whose
        // feed changed still matches its stored row.
        if (mName != null ? !mName.equals(category.mName) : category.mName != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return mName != null ? mName.hashCode() : 0;
    }
}
