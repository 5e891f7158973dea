/*
 * Catalog entry for a discount, read from the current row of the wrapped cursor. Each getter
 * resolves its column by name on every call, so the cursor's query must include every column whose
 * getter is used. It fills all of CatalogItem, including location from the latitude and longitude
 * columns. It also returns discount-specific text, size, end time and avatar id.
 */
package com.ralberel.mobile.db.model;

import android.database.Cursor;

import com.ralberel.mobile.data.ViewType;

import java.util.Date;

public class DiscountModel extends CursorModel implements CatalogItem {

    public DiscountModel(Cursor cursor) {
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

    /**
     * Read as a float column, with no scaling or rounding applied here.
     */
    public float getDiscountSize() {
        return cursor.getFloat(cursor.getColumnIndexOrThrow("discount_size"));
    }

    public Date getEndTime() {
        // The column is read as milliseconds since the epoch, which is what the Date(long)
        // constructor expects, so a stored 0 gives the epoch itself.
        return new Date(cursor.getLong(cursor.getColumnIndexOrThrow("end_time")));
    }

    @Override
    public Long getCityId() {
        final int ind = cursor.getColumnIndexOrThrow("city_id");
        // Nullable columns use isNull so that an absent value surfaces as null. The getters
        // without this check pass through whatever Cursor.getString returns.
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
    public Long getCategoryId() {
        final int ind = cursor.getColumnIndexOrThrow("category_id");
        return cursor.isNull(ind) ? null : cursor.getLong(ind);
    }

    public String getAvatarId() {
        return cursor.getString(cursor.getColumnIndexOrThrow("avatar_id"));
    }

    @Override
    public Double getLatitude() {
        final int ind = cursor.getColumnIndexOrThrow("latitude");
        // Latitude and longitude are checked separately, so one may be null while the other is
        // set.
        return cursor.isNull(ind) ? null : cursor.getDouble(ind);
    }

    @Override
    public Double getLongitude() {
        final int ind = cursor.getColumnIndexOrThrow("longitude");
        return cursor.isNull(ind) ? null : cursor.getDouble(ind);
    }

    @Override
    public ViewType getViewType() {
        // The integer column is mapped through ViewType.getViewTypeById, with no NULL check.
        return ViewType.getViewTypeById(cursor.getInt(cursor.getColumnIndexOrThrow("category_viewtype")));
    }
}
