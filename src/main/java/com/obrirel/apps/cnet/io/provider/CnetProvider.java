/*
 * A ContentProvider over one SQLite database with a category table and a video table. Each
 * incoming URI is matched to one of four codes. Helper methods map that code to the table name and
 * the table's content URI, and for item URIs they add an id clause and its argument. query, update
 * and delete pass the result to SQLiteDatabase. insert instead runs the table's compiled
 * bulk-insert statement. Every write notifies the table URI, and each query cursor watches the URI
 * it was asked for.
 */
package com.obrirel.apps.cnet.io.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The provider of CnetContent's tables: dbCategory and dbVideo as directories, and each row by its
 * _id (".../dbVideo/12"). Queries take the sort order as given, so "RANDOM() LIMIT 5" limits the
 * result too. Every change notifies the table's URI, which reloads the cursors loaded from it.
 */
public class CnetProvider extends ContentProvider {

    /**
     * The authority the URI matcher accepts.
     */
    static final String AUTHORITY = "com.obrirel.apps.cnet.io.provider.CnetProvider";

    private static final String DATABASE_NAME = "CnetProvider.db";
    // Version 2 added dbVideo's mpxId and permalink columns (DbVideo.upgradeTable).
    private static final int DATABASE_VERSION = 2;

    /**
     * table() and tableUri() depend on the category codes being 0 and 1; any other code is treated
     * as video.
     */
    private static final int CATEGORY_DIR = 0;
    private static final int CATEGORY_ITEM = 1;
    private static final int VIDEO_DIR = 2;
    private static final int VIDEO_ITEM = 3;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, CnetContent.DbCategory.TABLE_NAME, CATEGORY_DIR);
        // "#" matches only a numeric last segment, so ".../dbVideo/abc" matches nothing, and
        // match() throws.
        URI_MATCHER.addURI(AUTHORITY, CnetContent.DbCategory.TABLE_NAME + "/#", CATEGORY_ITEM);
        URI_MATCHER.addURI(AUTHORITY, CnetContent.DbVideo.TABLE_NAME, VIDEO_DIR);
        URI_MATCHER.addURI(AUTHORITY, CnetContent.DbVideo.TABLE_NAME + "/#", VIDEO_ITEM);
    }

    private DatabaseHelper mDatabaseHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            CnetContent.DbCategory.createTable(db);
            CnetContent.DbVideo.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Both tables' upgrade steps run, category first, each with the same version pair.
            CnetContent.DbCategory.upgradeTable(db, oldVersion, newVersion);
            CnetContent.DbVideo.upgradeTable(db, oldVersion, newVersion);
        }
    }

    @Override
    public boolean onCreate() {
        // Returning true reports success; SQLiteOpenHelper opens or creates the file only on the
        // first get*Database call.
        mDatabaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // The default case covers VIDEO_ITEM, since match() has already thrown for unknown URIs.
        switch (match(uri)) {
            case CATEGORY_DIR:
                return CnetContent.DbCategory.TYPE_DIR_TYPE;
            case CATEGORY_ITEM:
                return CnetContent.DbCategory.TYPE_ELEM_TYPE;
            case VIDEO_DIR:
                return CnetContent.DbVideo.TYPE_DIR_TYPE;
            default:
                return CnetContent.DbVideo.TYPE_ELEM_TYPE;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = match(uri);
        // No GROUP BY or HAVING is used; sortOrder goes in unchanged.
        Cursor c = mDatabaseHelper.getReadableDatabase().query(table(match), projection,
                selection(match, selection), selectionArgs(match, uri, selectionArgs),
                null, null, sortOrder);
        // The cursor observes the requested URI, which may be an item URI below the table URI.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Inserts through the table's bulk insert statement, which binds the table's data columns in
     * order (a missing text value as "").
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        SQLiteStatement stmt;
        // Only the table is decided here, so a directory URI and an item URI insert the same way;
        // the id in an item URI is not used.
        if (table(match).equals(CnetContent.DbVideo.TABLE_NAME)) {
            stmt = mDatabaseHelper.getWritableDatabase().compileStatement(
                    CnetContent.DbVideo.getBulkInsertString());
            CnetContent.DbVideo.bindValuesInBulkInsert(stmt, values);
        } else {
            stmt = mDatabaseHelper.getWritableDatabase().compileStatement(
                    CnetContent.DbCategory.getBulkInsertString());
            CnetContent.DbCategory.bindValuesInBulkInsert(stmt, values);
        }
        long id;
        try {
            // executeInsert returns the new row id, which becomes the last segment of the returned
            // URI.
            id = stmt.executeInsert();
        } finally {
            // The compiled statement is closed even when executeInsert throws.
            stmt.close();
        }
        // Unlike update and delete, insert notifies without checking a count.
        notifyChange(match);
        return ContentUris.withAppendedId(tableUri(match), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = mDatabaseHelper.getWritableDatabase().update(table(match), values,
                selection(match, selection), selectionArgs(match, uri, selectionArgs));
        // Observers are told only when at least one row changed.
        if (count > 0) {
            notifyChange(match);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = mDatabaseHelper.getWritableDatabase().delete(table(match),
                selection(match, selection), selectionArgs(match, uri, selectionArgs));
        if (count > 0) {
            notifyChange(match);
        }
        return count;
    }

    /**
     * Unknown URIs fail with IllegalArgumentException before any table is touched.
     */
    private static int match(Uri uri) {
        int match = URI_MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    private static boolean isItem(int match) {
        return match == CATEGORY_ITEM || match == VIDEO_ITEM;
    }

    private static String table(int match) {
        return match == CATEGORY_DIR || match == CATEGORY_ITEM
                ? CnetContent.DbCategory.TABLE_NAME : CnetContent.DbVideo.TABLE_NAME;
    }

    private static Uri tableUri(int match) {
        return match == CATEGORY_DIR || match == CATEGORY_ITEM
                ? CnetContent.DbCategory.CONTENT_URI : CnetContent.DbVideo.CONTENT_URI;
    }

    /** An item URI narrows the selection to its _id, which comes first among the arguments. */
    private static String selection(int match, String selection) {
        if (!isItem(match)) {
            return selection;
        }
        // The id column name is taken from DbVideo.Columns for both tables. For example, with an
        // item URI and selection "x = ?", the result is "<id> = ? AND (x = ?)".
        String byId = CnetContent.DbVideo.Columns.ID.getName() + " = ?";
        // The caller's selection is wrapped in parentheses so that an OR inside it stays inside
        // the id clause.
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    private static String[] selectionArgs(int match, Uri uri, String[] selectionArgs) {
        if (!isItem(match)) {
            return selectionArgs;
        }
        // For example, ".../dbVideo/12" with arguments {"a"} gives {"12", "a"}; with null
        // arguments it gives {"12"}.
        int given = selectionArgs != null ? selectionArgs.length : 0;
        String[] args = new String[given + 1];
        args[0] = uri.getLastPathSegment();
        if (given > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, given);
        }
        return args;
    }

    /** Tells the table's observers (also those of its rows) that it changed. */
    private void notifyChange(int match) {
        // Passing null as the observer excludes no observer from the notice.
        getContext().getContentResolver().notifyChange(tableUri(match), null);
    }
}
