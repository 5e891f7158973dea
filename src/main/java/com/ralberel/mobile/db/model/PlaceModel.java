/*
 * Catalog entry for a place, read column by column from the wrapped cursor's current row. Besides
 * the CatalogItem fields, it exposes preview and address text in both languages and a working-time
 * value wrapped in JsonString. It also exposes a favourite flag, category names and a discount
 * count, each read from a column of the cursor's query. Every getter looks its column up by name
 * on each call, so the query must select every column whose getter is used. Otherwise
 * getColumnIndexOrThrow raises IllegalArgumentException.
 */
package com.ralberel.mobile.db.model;

import android.database.Cursor;

import com.ralberel.mobile.data.ViewType;
import com.ralberel.mobile.db.json.JsonString;

public class PlaceModel extends CursorModel implements CatalogItem {

    public PlaceModel(Cursor cursor) {
        super(cursor);
    }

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

    public String getPreviewRu() {
        return cursor.getString(cursor.getColumnIndexOrThrow("preview_ru"));
    }

    public String getPreviewEn() {
        return cursor.getString(cursor.getColumnIndexOrThrow("preview_en"));
    }

    public String getAddressRu() {
        return cursor.getString(cursor.getColumnIndexOrThrow("address_ru"));
    }

    public String getAddressEn() {
        return cursor.getString(cursor.getColumnIndexOrThrow("address_en"));
    }

    public String getAvatarId() {
        return cursor.getString(cursor.getColumnIndexOrThrow("avatar_id"));
    }

    @Override
    public Long getCityId() {
        final int ind = cursor.getColumnIndexOrThrow("city_id");
        // A NULL city id gives null, and any other value is boxed from getLong.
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

    @Override
    public Double getLatitude() {
        final int ind = cursor.getColumnIndexOrThrow("latitude");
        // Each coordinate has its own isNull check, so either may be null independently.
        return cursor.isNull(ind) ? null : cursor.getDouble(ind);
    }

    @Override
    public Double getLongitude() {
        final int ind = cursor.getColumnIndexOrThrow("longitude");
        return cursor.isNull(ind) ? null : cursor.getDouble(ind);
    }

    public JsonString getWorkingTime() {
        final int ind = cursor.getColumnIndexOrThrow("working_time");
        // A NULL column gives null, and only stored text is wrapped in a JsonString.
        return cursor.isNull(ind) ? null : new JsonString(cursor.getString(ind));
    }

    public boolean isFavourite() {
        // Stored as an integer, so any nonzero value, not only 1, reads as favourite.
        return cursor.getInt(cursor.getColumnIndexOrThrow("favourite")) != 0;
    }

    @Override
    public Long getCategoryId() {
        final int ind = cursor.getColumnIndexOrThrow("category_id");
        return cursor.isNull(ind) ? null : cursor.getLong(ind);
    }

    public String getCatNameRu() {
        final int ind = cursor.getColumnIndexOrThrow("cat_name_ru");
        // The category name columns are nullable, and each returns null when the row has no value.
        return cursor.isNull(ind) ? null : cursor.getString(ind);
    }

    public String getCatNameEn() {
        final int ind = cursor.getColumnIndexOrThrow("cat_name_en");
        return cursor.isNull(ind) ? null : cursor.getString(ind);
    }

    @Override
    public ViewType getViewType() {
        // The integer column is mapped through ViewType.getViewTypeById, with no NULL check.
        return ViewType.getViewTypeById(cursor.getInt(cursor.getColumnIndexOrThrow("category_viewtype")));
    }

    public int getDiscountCount() {
        // Read with getInt, with no NULL check.
        return cursor.getInt(cursor.getColumnIndexOrThrow("discount_count"));
    }
}
