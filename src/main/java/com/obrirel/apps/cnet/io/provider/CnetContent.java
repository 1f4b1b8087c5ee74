/*
 * Defines the SQLite schema for two tables, categories and videos, and the SQL each table needs.
 * Each nested class pairs a Columns enum with static helpers that create the table, migrate it
 * between versions and insert rows in bulk. The enum's toString yields the column name, so
 * constants can be concatenated straight into SQL. getBulkInsertString and bindValuesInBulkInsert
 * both walk Columns.getAll() in the same order, so a statement compiled from the first must be
 * filled by the second for the placeholders to line up. The _id column is left out of getAll, so
 * SQLite assigns it on insert.
 */
package com.obrirel.apps.cnet.io.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obrirel.apps.cnet.io.provider.util.ColumnMetadata;

import java.util.Collections;

/**
 * Content provider definition
 *
 */
public abstract class CnetContent {
    /**
     * Base URI; each table's CONTENT_URI appends its table name, for example
     * ".../CnetProvider/dbCategory".
     */
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.obrirel.apps.cnet.io.provider.CnetProvider");

    /**
     * Only the nested table classes can extend this, and they have private constructors too, so
     * these types are used only through their static members.
     */
    private CnetContent() {

    }

    public static final class DbCategory extends CnetContent {

        static final String TABLE_NAME = "dbCategory";
        /**
         * MIME types following Android's cursor convention: the dir form describes a result set of
         * many rows, and the item form describes a single row.
         */
        static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/cnet-dbcategory";
        static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/cnet-dbcategory";
        private static final String LOG_TAG= DbCategory.class.getSimpleName();
        public static final Uri CONTENT_URI = Uri.parse(CnetContent.CONTENT_URI + "/" + TABLE_NAME);

        /**
         * Column metadata for dbCategory: each constant holds the SQL column name and its declared
         * SQLite type.
         */
        public enum Columns implements ColumnMetadata {
            ID("_id", "integer"),
            NAME("name", "text"),
            FEED_URI("feedUri", "text");

            private final String mName;
            private final String mType;

            Columns(String colName, String colType) {
                mName = colName;
                mType = colType;
            }

            @Override
            public String getName() {
                return mName;
            }

            @Override
            public String getType() {
                return mType;
            }

            @Override
            public String toString() {
                return mName;
            }

            /**
             * Returns a fresh array of the data columns only; ID is excluded so inserts let the
             * AUTOINCREMENT key fill itself.
             */
            static Columns[] getAll() {
                return new Columns[]{
                        NAME,
                        FEED_URI,
                };
            }
        }

        private DbCategory() {
            super();
        }

        /**
         * Builds "CREATE TABLE dbCategory (_id integer PRIMARY KEY AUTOINCREMENT, name text,
         * feedUri text);", then an index named dbCategory_name on name.
         */
        static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
                    Columns.ID + " " +
                    Columns.ID.getType() + " PRIMARY KEY AUTOINCREMENT, " +
                    Columns.NAME + " " +
                    Columns.NAME.getType() + ", " +
                    Columns.FEED_URI + " " +
                    Columns.FEED_URI.getType() + ");");

            // create indices
            db.execSQL("CREATE INDEX " + TABLE_NAME + "_" + Columns.NAME + " on " +
                    TABLE_NAME + "(" + Columns.NAME + ");");
        }

        static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion);
            // Only an upgrade to version 1 rebuilds the table, dropping all rows; any other
            // version pair leaves dbCategory unchanged apart from the log line.
            if (newVersion==1) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            }
        }

        /**
         * Yields "INSERT INTO dbCategory ( name,feedUri ) VALUES (?,?)", with one placeholder per
         * getAll column.
         */
        static String getBulkInsertString() {
            String prefixString = "INSERT INTO " + TABLE_NAME + " ( ";
            String postfixString = " ) VALUES (";
            String dataColumnsString = TextUtils.join(",", Columns.getAll());
            String valuesString = TextUtils.join(",", Collections.nCopies(Columns.getAll().length,
                    "?"));
            return prefixString + dataColumnsString + postfixString + valuesString + ")";
        }

        /**
         * Binds one row's values into a statement compiled from getBulkInsertString, matching each
         * placeholder to the getAll column at the same position; SQLite parameters count from 1,
         * hence i + 1. Integer columns are bound as long. Every other column is bound as a string,
         * and a missing value is stored as an empty string rather than NULL.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int i = 0;
            for ( ; i < Columns.getAll().length; ++i) {
                String type = Columns.getAll()[i].getType();
                // check if type is a 'long'
                if (type.equalsIgnoreCase("integer")) {
                    stmt.bindLong(i + 1, values.getAsLong(Columns.getAll()[i].getName()));
                } else {
                    // assume the rest to be 'string'
                    String value = values.getAsString(Columns.getAll()[i].getName());
                    stmt.bindString(i + 1, value != null ? value : "");
                }
            }
        }
    }

    /**
     * Schema and insert helpers for dbVideo, built the same way as DbCategory; its getAll lists
     * eleven data columns, of which only DATE is declared integer.
     */
    public static final class DbVideo extends CnetContent {

        static final String TABLE_NAME = "dbVideo";
        static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/cnet-dbvideo";
        static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/cnet-dbvideo";
        private static final String LOG_TAG= DbVideo.class.getSimpleName();
        public static final Uri CONTENT_URI = Uri.parse(CnetContent.CONTENT_URI + "/" + TABLE_NAME);

        public enum Columns implements ColumnMetadata {
            ID("_id", "integer"),
            VIDEO_ID("videoId", "text"),
            CATEGORY_NAME("categoryName", "text"),
            HEADLINE("headline", "text"),
            DESCRIPTION("description", "text"),
            /**
             * Declared integer, so bindValuesInBulkInsert binds it with bindLong rather than as a
             * string.
             */
            DATE("date", "integer"),
            THUMBNAIL_URL("thumbnailUrl", "text"),
            IMAGE_URL("imageUrl", "text"),
            SLUG("slug", "text"),
            DELIVERY_URL("deliveryUrl", "text"),
            MPX_ID("mpxId", "text"),
            PERMALINK("permalink", "text");

            private final String mName;
            private final String mType;

            Columns(String colName, String colType) {
                mName = colName;
                mType = colType;
            }

            @Override
            public String getName() {
                return mName;
            }

            @Override
            public String getType() {
                return mType;
            }

            @Override
            public String toString() {
                return mName;
            }

            static Columns[] getAll() {
                return new Columns[]{
                        VIDEO_ID,
                        CATEGORY_NAME,
                        HEADLINE,
                        DESCRIPTION,
                        DATE,
                        THUMBNAIL_URL,
                        IMAGE_URL,
                        SLUG,
                        DELIVERY_URL,
                        MPX_ID,
                        PERMALINK
                };
            }
        }

        private DbVideo() {
            super();
        }

        /**
         * Creates dbVideo with _id plus all eleven data columns, including mpxId and permalink. It
         * then adds separate indexes on videoId, categoryName and slug, named like
         * dbVideo_videoId.
         */
        static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
                    Columns.ID + " " +
                    Columns.ID.getType() + " PRIMARY KEY AUTOINCREMENT, " +
                    Columns.VIDEO_ID + " " +
                    Columns.VIDEO_ID.getType() + ", " +
                    Columns.CATEGORY_NAME + " " +
                    Columns.CATEGORY_NAME.getType() + ", " +
                    Columns.HEADLINE + " " +
                    Columns.HEADLINE.getType() + ", " +
                    Columns.DESCRIPTION + " " +
                    Columns.DESCRIPTION.getType() + ", " +
                    Columns.DATE + " " +
                    Columns.DATE.getType() + ", " +
                    Columns.THUMBNAIL_URL + " " +
                    Columns.THUMBNAIL_URL.getType() + ", " +
                    Columns.IMAGE_URL + " " +
                    Columns.IMAGE_URL.getType() + ", " +
                    Columns.SLUG + " " +
                    Columns.SLUG.getType() + ", " +
                    Columns.DELIVERY_URL + " " +
                    Columns.DELIVERY_URL.getType() + ", " +
                    Columns.MPX_ID + " " +
                    Columns.MPX_ID.getType() + ", " +
                    Columns.PERMALINK + " " +
                    Columns.PERMALINK.getType() + ");");

            // create indices
            db.execSQL("CREATE INDEX " + TABLE_NAME + "_" + Columns.VIDEO_ID + " on " +
                    TABLE_NAME + "(" + Columns.VIDEO_ID + ");");
            db.execSQL("CREATE INDEX " + TABLE_NAME + "_" + Columns.CATEGORY_NAME + " on " +
                    TABLE_NAME + "(" + Columns.CATEGORY_NAME + ");");
            db.execSQL("CREATE INDEX " + TABLE_NAME + "_" + Columns.SLUG + " on " +
                    TABLE_NAME + "(" + Columns.SLUG + ");");
        }

        static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion);
            // An upgrade to version 1 drops and recreates the table, losing all rows. Moving from
            // 1 to 2 keeps existing rows and adds the mpxId and permalink columns, which read as
            // NULL for those rows. Any other version pair changes nothing.
            if (newVersion==1) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else if (oldVersion==1 && newVersion==2) {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + Columns.MPX_ID + " " +
                    Columns.MPX_ID.getType() + ";");
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + Columns.PERMALINK + " " +
                        Columns.PERMALINK.getType() + ";");
            }
        }

        static String getBulkInsertString() {
            String prefixString = "INSERT INTO " + TABLE_NAME + " ( ";
            String postfixString = " ) VALUES (";
            // Joins the enums through their toString, giving "INSERT INTO dbVideo (
            // videoId,categoryName,...,permalink ) VALUES (?,?,...,?)" with eleven placeholders.
            String dataColumnsString = TextUtils.join(",", Columns.getAll());
            String valuesString = TextUtils.join(",", Collections.nCopies(Columns.getAll().length,
                    "?"));
            return prefixString + dataColumnsString + postfixString + valuesString + ")";
        }

        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int i = 0;
            for ( ; i < Columns.getAll().length; ++i) {
                String type = Columns.getAll()[i].getType();
                // check if type is a 'long'
                if (type.equalsIgnoreCase("integer")) {
                    // Reached only for DATE, the fifth entry of getAll, so it fills placeholder 5.
                    stmt.bindLong(i + 1, values.getAsLong(Columns.getAll()[i].getName()));
                } else {
                    // assume the rest to be 'string'
                    String value = values.getAsString(Columns.getAll()[i].getName());
                    // Missing text values are stored as empty strings, so text columns written
                    // through this path are not NULL.
                    stmt.bindString(i + 1, value != null ? value : "");
                }
            }
        }
    }
}
