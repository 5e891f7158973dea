package com.ralberel.mobile.db.model;

import android.database.Cursor;

/**
 * Utility class that wraps an SQL cursor over a specific query.
 */
public class CursorModel {
    /**
     * Getters read the current row, so moving this cursor changes their results.
     */
    protected Cursor cursor;

    public CursorModel(Cursor cursor) {
        this.cursor = cursor;
    }

    public Cursor getCursor() {
        return cursor;
    }
}
