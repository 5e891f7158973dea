/*
 * Catalog entry for an event, read from the wrapped cursor's current row. Besides the shared name,
 * city and category columns, it decodes per-day show data packed into single text columns. Times
 * are stored as a comma-separated list of numbers and prices as pipe-separated strings. It reads
 * no location columns, so both coordinates are returned as null.
 */
package com.ralberel.mobile.db.model;

import android.database.Cursor;

import com.ralberel.mobile.data.ViewType;

import java.util.Date;

public class EventModel extends CursorModel implements CatalogItem {

    public EventModel(Cursor cursor) {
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

    public String getGenresRu() {
        return cursor.getString(cursor.getColumnIndexOrThrow("genres_ru"));
    }

    public String getGenresEn() {
        return cursor.getString(cursor.getColumnIndexOrThrow("genres_en"));
    }

    public Date getStartTime() {
        // start_time is taken as epoch milliseconds by Date(long).
        return new Date(cursor.getLong(cursor.getColumnIndexOrThrow("start_time")));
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

    @Override
    public Long getCategoryId() {
        final int ind = cursor.getColumnIndexOrThrow("category_id");
        return (cursor.isNull(ind)) ? null : cursor.getLong(ind);
    }

    public String getAvatarId() {
        return cursor.getString(cursor.getColumnIndexOrThrow("avatar_id"));
    }

    /**
     * Returns null for a NULL column, and otherwise one long per comma-separated part, so
     * "1000,2000" gives {1000, 2000}.
     */
    public long[] getShowTimesOnDay() {
        final int ind = cursor.getColumnIndexOrThrow("show_times_on_day");
        if (!cursor.isNull(ind)) {
            String[] stringTimes = cursor.getString(ind).split(",");
            long[] times = new long[stringTimes.length];
            for (int i = 0; i < stringTimes.length; ++i) {
                // Long.parseLong throws NumberFormatException on any part that is not a plain
                // integer. This includes a part with spaces around it and the single empty part
                // that splitting an empty string produces.
                times[i] = Long.parseLong(stringTimes[i]);
            }
            return times;
        } else {
            return null;
        }
    }

    public String[] getShowPricesRuOnDay() {
        final int ind = cursor.getColumnIndexOrThrow("show_prices_ru_on_day");
        // The pipe is escaped because split takes a regular expression, in which a bare | means
        // alternation. Trailing empty parts are dropped by split, so "a|b|" gives two entries.
        return (cursor.isNull(ind)) ? null : cursor.getString(ind).split("\\|");
    }

    public String[] getShowPricesEnOnDay() {
        final int ind = cursor.getColumnIndexOrThrow("show_prices_en_on_day");
        // Same format as the Russian list, and each array is decoded independently of the other
        // and of the show times.
        return (cursor.isNull(ind)) ? null : cursor.getString(ind).split("\\|");
    }

    public String getPlaceNamesRu() {
        final int ind = cursor.getColumnIndexOrThrow("place_names_ru");
        // Place names come back as one stored string, or as null when the column is NULL.
        return cursor.isNull(ind) ? null : cursor.getString(ind);
    }

    public String getPlaceNamesEn() {
        final int ind = cursor.getColumnIndexOrThrow("place_names_en");
        return cursor.isNull(ind) ? null : cursor.getString(ind);
    }

    @Override
    public Double getLatitude() {
        // Events carry no coordinates here, so both location getters return null regardless of the
        // row.
        return null;
    }

    @Override
    public Double getLongitude() {
        return null;
    }

    @Override
    public ViewType getViewType() {
        return ViewType.getViewTypeById(cursor.getInt(cursor.getColumnIndexOrThrow("category_viewtype")));
    }
}
