/*
 * Answers search-suggestion queries by passing the words at the end of the URI, lowercased, to
 * VideoSearchDatabase, and refuses every write. The database object is built once in onCreate and
 * reused by each query, so query relies on onCreate having run first.
 */
package com.obrirel.apps.cnet.io.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The search suggestion provider: ".../search_suggest_query/<words>" gives the videos whose
 * headline matches the words, as VideoSearchDatabase's suggestion rows (headline, category and
 * time, card image, and the ACTION_GLOBAL_SEARCH intent carrying the video id). Read-only.
 */
public class VideoSearchProvider extends ContentProvider {

    public static final String AUTHORITY = "com.obrirel.apps.cnet.io.provider.VideoSearchProvider";

    private VideoSearchDatabase mVideoSearchDatabase;

    @Override
    public boolean onCreate() {
        mVideoSearchDatabase = new VideoSearchDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (!SearchManager.SUGGEST_URI_PATH_QUERY.equals(uri.getPathSegments().get(0))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // A bare .../search_suggest_query with no words segment is treated as an empty query.
        String query = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : "";
        // Blank or whitespace-only words give a null cursor, meaning no suggestions, without
        // touching the database.
        if (query.trim().isEmpty()) {
            return null;
        }
        // Lowercasing hands the database one case for each query, so "iPhone" and "iphone" ask for
        // the same rows.
        return mVideoSearchDatabase.getWordMatch(query.toLowerCase(), null);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the suggestion MIME type, the only kind of result this provider
        // serves.
        return SearchManager.SUGGEST_MIME_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
