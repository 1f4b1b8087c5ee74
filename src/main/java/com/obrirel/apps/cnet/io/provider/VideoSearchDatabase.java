package com.obrirel.apps.cnet.io.provider;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.obrirel.apps.cnet.R;
import com.obrirel.apps.cnet.io.model.Video;
import com.obrirel.apps.cnet.util.Utils;

import java.io.IOException;
import java.util.HashMap;

/**
 * Database helper for the video content.
 */
public class VideoSearchDatabase {

    private static final String TAG = VideoSearchDatabase.class.getSimpleName();

    public static final String KEY_NAME = SearchManager.SUGGEST_COLUMN_TEXT_1;
    public static final String KEY_DESCRIPTION = SearchManager.SUGGEST_COLUMN_TEXT_2;
    public static final String KEY_ICON = SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE;
    public static final String KEY_ACTION = SearchManager.SUGGEST_COLUMN_INTENT_ACTION;
    public static final String KEY_EXTRA_DATA = SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA;
    public static final String ACTION_GLOBAL_SEARCH = "ACTION_GLOBAL_SEARCH";

    private static final String DATABASE_NAME = "VideoSearchProvider.db";
    private static final String FTS_VIRTUAL_TABLE = "dbVideoSearch";
    private static final int DATABASE_VERSION = 2;

    private final VideoDatabaseOpenHelper mDatabaseOpenHelper;
    /**
     * Built once at class load; the KEY_ constants it uses are initialised above it, so they are
     * set by then.
     */
    private static final HashMap<String,String> COLUMN_MAP = buildColumnMap();

    /**
     * Constructor
     * @param context The Context within which to work, used to create the DB
     */
    public VideoSearchDatabase(Context context) {
        mDatabaseOpenHelper = new VideoDatabaseOpenHelper(context);
    }

    /**
     * Builds a map for all columns that may be requested, which will be given to the
     * SQLiteQueryBuilder. This is a good way to define aliases for column names, but must include
     * all columns, even if the value is the key. This allows the ContentProvider to request
     * columns w/o the need to know real column names and create the alias itself.
     */
    private static HashMap<String,String> buildColumnMap() {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put(KEY_NAME, KEY_NAME);
        map.put(KEY_DESCRIPTION, KEY_DESCRIPTION);
        map.put(KEY_ICON, KEY_ICON);
        map.put(KEY_ACTION, KEY_ACTION);
        map.put(KEY_EXTRA_DATA, KEY_EXTRA_DATA);
        // FTS3 tables have no _id column, so the implicit rowid is aliased for the cursor adapters
        // and search suggestion ids.
        map.put(BaseColumns._ID, "rowid AS " +
                BaseColumns._ID);
        map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, "rowid AS " +
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
        map.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, "rowid AS " +
                SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
        return map;
    }

    /**
     * Returns a Cursor positioned at the video dataset for the specified 'videoId', or null
     * if the video does not exist.
     *
     * @param rowId id of video to retrieve
     * @param columns The columns to include, if null then all are included
     * @return Cursor positioned to matching video, or null if not found.
     */
    public Cursor getWord(String rowId, String[] columns) {
        // The rowId is bound as a parameter, not concatenated into the SQL.
        String selection = "rowid = ?";
        String[] selectionArgs = new String[] {rowId};

        return query(selection, selectionArgs, columns);

        /* This builds a query that looks like:
         *     SELECT <columns> FROM <table> WHERE rowid = <rowId>
         */
    }

    /**
     * Returns a Cursor over all videos that match the given query
     *
     * @param query The string to search for
     * @param columns The columns to include, if null then all are included
     * @return Cursor over all videos that match, or null if none found.
     */
    public Cursor getWordMatch(String query, String[] columns) {
        String selection = KEY_NAME + " MATCH ?";
        // The trailing "*" makes an FTS prefix match, so "app" matches "apple".
        String[] selectionArgs = new String[] {query+"*"};

        return query(selection, selectionArgs, columns);
    }

    /**
     * Returns a cursor already moved to the first row, or null when there are no rows. An empty
     * cursor is closed before null is returned.
     */
    private Cursor query(String selection, String[] selectionArgs, String[] columns) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(FTS_VIRTUAL_TABLE);
        builder.setProjectionMap(COLUMN_MAP);

        Cursor cursor = new PaginatedCursor(builder.query(mDatabaseOpenHelper.getReadableDatabase(),
                columns, selection, selectionArgs, null, null, null));

        if (cursor==null) {
            return null;
        } else if (cursor.moveToFirst()){
            return cursor;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * This creates/opens the database.
     */
    private static class VideoDatabaseOpenHelper extends SQLiteOpenHelper {

        /**
         * mDatabase is set only in onCreate, so addVideo works only on the database being created.
         */
        private final Context mContext;
        private SQLiteDatabase mDatabase;

        private static final String FTS_TABLE_CREATE =
                "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE +
                " USING fts3 (" +
                KEY_NAME + ", " +
                KEY_DESCRIPTION + "," +
                KEY_ICON + "," +
                KEY_ACTION + "," +
                KEY_EXTRA_DATA + ");";

        VideoDatabaseOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The database is kept so the loader thread can insert after onCreate returns.
            mDatabase = db;
            mDatabase.execSQL(FTS_TABLE_CREATE);
            loadDatabase();
        }

        /**
         * Starts a thread to load the database table with words
         */
        private void loadDatabase() {
            // Loading runs in the background, so onCreate returns before any rows exist and early
            // queries may see an empty table. An IOException ends only this thread, by rethrowing
            // it there.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        loadVideos();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            }).start();
        }

        private void loadVideos() throws IOException {
            Log.d(TAG, "Loading videos...");
            ContentResolver cr = mContext.getContentResolver();
            // Copies every row from the provider's video table into the search index.
            Cursor c = cr.query(CnetContent.DbVideo.CONTENT_URI, null, null, null, null);
            if (c!=null && c.moveToFirst()) {
                do {
                    Video video = new Video(c);
                    if (addVideo(video) < 0) {
                        Log.e(TAG, "unable to add video: " + video);
                    }
                } while (c.moveToNext());
                // The cursor is closed only when it had rows; a non-null empty cursor is left
                // open.
                c.close();
            }
        }

        /**
         * Add a video to the dictionary.
         * @return rowId or -1 if failed
         */
        public long addVideo(Video video) {
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_NAME, video.getHeadline());
            String timeAgo = Utils.timeAgo(Utils.formatVideoDate(video.getDate()));
            // Without a relative time, the description is just the category name; otherwise it is
            // the formatted category and time label.
            initialValues.put(KEY_DESCRIPTION, TextUtils.isEmpty(timeAgo)?video.getCategoryName():
                    mContext.getString(R.string.category_time_label, video.getCategoryName(), timeAgo));
            initialValues.put(KEY_ICON, video.getThumbnailUrl());
            initialValues.put(KEY_ACTION, ACTION_GLOBAL_SEARCH);
            // The video id travels as intent extra data when a suggestion is picked.
            initialValues.put(KEY_EXTRA_DATA, video.getId());

            return mDatabase.insert(FTS_VIRTUAL_TABLE, null, initialValues);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every upgrade throws away the index and rebuilds it from the provider's video table.
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + FTS_VIRTUAL_TABLE);
            onCreate(db);
        }
    }
}
