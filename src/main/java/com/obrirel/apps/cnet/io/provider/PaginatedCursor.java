package com.obrirel.apps.cnet.io.provider;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * The cursor VideoSearchDatabase hands out over a search query's result.
 */
public class PaginatedCursor extends CursorWrapper {

    /**
     * Every call goes on to the wrapped cursor unchanged.
     */
    public PaginatedCursor(Cursor cursor) {
        super(cursor);
    }
}
