/*
 * Stores one discount id found by a performed search. The foreign parent field links the row to
 * its PerformedSearch, which loads these rows eagerly into discountIds.
 */
package com.ralberel.mobile.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = SearchedDiscountId.TABLE_NAME)
public class SearchedDiscountId implements Serializable {
    public static final String TABLE_NAME = "searched_discount_id";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_DISCOUNT_ID = "discount_id";
    public static final String COLUMN_PARENT_SEARCH = "search_parent_id";

    /**
     * Generated by ORMLite on insert.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public long id;

    @DatabaseField(columnName = COLUMN_DISCOUNT_ID)
    public String discountId;

    /**
     * Indexed foreign key to the owning search; PerformedSearch's eager collection is built from
     * rows that match it.
     */
    @DatabaseField(columnName = COLUMN_PARENT_SEARCH, index = true, foreign = true)
    public PerformedSearch parent;

}
