/*
 * Wraps a cursor in a Runnable that closes it when run, so ListController can post the close to a
 * Handler instead of closing inline.
 */
package com.ralberel.mobile.object_list.adapter;

import android.database.Cursor;

final class CursorCloser implements Runnable {
    private final Cursor cursor;

    private CursorCloser(Cursor cursor) {
        this.cursor = cursor;
    }

    public static Runnable create(Cursor cursor) {
        return new CursorCloser(cursor);
    }

    @Override
    public void run() {
        cursor.close();
    }
}
