/*
 * Records one search the user made, with its text, optional city, time and offline flag. Eager
 * child collections hold the ids of the units, discounts, events and categories that the search
 * found. isEmpty reports whether any of those four collections has at least one entry.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.db.dao.PerformedSearchDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = PerformedSearch.TABLE_NAME, daoClass = PerformedSearchDao.class)
public class PerformedSearch implements Serializable {
    public static final String TABLE_NAME = "performed_search";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_SEARCH_TEXT = "search_text";
    public static final String COLUMN_CITY_ID = "city_id";
    public static final String COLUMN_SEARCH_DATE = "search_date";
    public static final String COLUMN_OFFLINE = "offline";


    /**
     * Generated by ORMLite on insert, so new rows leave it unset.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public long id;

    @DatabaseField(columnName = COLUMN_SEARCH_TEXT, canBeNull = false)
    public String text;

    /**
     * Boxed so a search made without a city can be stored as NULL.
     */
    @DatabaseField(columnName = COLUMN_CITY_ID, canBeNull = true)
    public Long cityId;

    /**
     * Required; stored as epoch milliseconds.
     */
    @DatabaseField(columnName = COLUMN_SEARCH_DATE, dataType = DataType.DATE_LONG, canBeNull = false)
    public Date date;

    @DatabaseField(columnName = COLUMN_OFFLINE, canBeNull = false)
    public boolean offline;

    /**
     * Eager, so these child rows are read together with the search row rather than on first
     * access.
     */
    @ForeignCollectionField(eager = true)
    public Collection<SearchedUnitId> unitIds;

    @ForeignCollectionField(eager = true)
    public Collection<SearchedDiscountId> discountIds;
    @ForeignCollectionField(eager = true)

    public Collection<SearchedEventId> eventIds;
    @ForeignCollectionField(eager = true)
    public Collection<SearchedCategoryId> categoryIds;

    /**
     * The annotation silences the generic varargs warning from Arrays.asList over collections.
     */
    @SuppressWarnings("unchecked")
    public boolean isEmpty() {
        // Example: unitIds empty, discountIds null and categoryIds holding one id gives false;
        // only four null or empty collections give true.
        Collection<Collection<? extends Serializable>> all = Arrays.asList(unitIds, discountIds, eventIds, categoryIds);
        for (Collection<? extends Serializable>  col : all) {
            if (isCollectionNotNullAndNotEmpty(col)) return false;
        }
        return true;
    }

    /**
     * Treats a null collection the same as an empty one.
     */
    private boolean isCollectionNotNullAndNotEmpty(Collection<? extends Serializable> col) {
        return col != null && !col.isEmpty();
    }
}
