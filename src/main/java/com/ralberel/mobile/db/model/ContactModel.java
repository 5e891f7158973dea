/*
 * Reads a contact's fields by column name from whatever row the wrapped cursor is on, so the
 * values change as the cursor moves. It implements the category, city, name, id and view-type
 * interfaces but not HasLocation, so it is not a CatalogItem.
 */
package com.ralberel.mobile.db.model;

import android.database.Cursor;

import com.ralberel.mobile.data.ViewType;

public class ContactModel extends CursorModel implements HasCategory, HasCity, HasName, HasId, HasViewType {

    public ContactModel(Cursor cursor) {
        super(cursor);
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException if the query did not select the named
     * column. The index is looked up again on every call.
     */
    @Override
    public String getId() {
        return cursor.getString(cursor.getColumnIndexOrThrow("id"));
    }

    @Override
    public String getNameRu() {
        return cursor.getString(cursor.getColumnIndexOrThrow("name_ru"));
    }

    @Override
    public String getNameEn() {
        return cursor.getString(cursor.getColumnIndexOrThrow("name_en"));
    }

    @Override
    public Long getCategoryId() {
        final int ind = cursor.getColumnIndexOrThrow("category_id");
        // An SQL NULL category comes back as null, and any other value is boxed from getLong.
        return (cursor.isNull(ind)) ? null : cursor.getLong(ind);
    }

    @Override
    public ViewType getViewType() {
        // The stored integer is mapped through ViewType.getViewTypeById, and no NULL check is made
        // on this column.
        return ViewType.getViewTypeById(cursor.getInt(cursor.getColumnIndexOrThrow("category_viewtype")));
    }

    @Override
    public Long getCityId() {
        final int ind = cursor.getColumnIndexOrThrow("city_id");
        return cursor.isNull(ind) ? null : cursor.getLong(ind);
    }

    @Override
    public String getCityNameRu() {
        final int ind = cursor.getColumnIndexOrThrow("city_name_ru");
        return cursor.isNull(ind) ? null : cursor.getString(ind);
    }

    @Override
    public String getCityNameEn() {
        final int ind = cursor.getColumnIndexOrThrow("city_name_en");
        return cursor.isNull(ind) ? null : cursor.getString(ind);
    }

    /**
     * Not part of any shown interface. The phone numbers come back as the one stored string, or as
     * null when the column is NULL.
     */
    public String getPhoneNumbers() {
        final int ind = cursor.getColumnIndexOrThrow("phone_numbers");
        return cursor.isNull(ind) ? null : cursor.getString(ind);
    }
}
