/*
 * Stores one unit id found by a performed search, in the table and column named for items. The
 * foreign parent field links the row to its PerformedSearch and its unitIds collection.
 */
package com.ralberel.mobile.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = SearchedUnitId.TABLE_NAME)
public class SearchedUnitId implements Serializable {
    public static final String TABLE_NAME = "searched_item_id";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ITEM_ID = "item_id";
    public static final String COLUMN_PARENT_SEARCH = "search_parent_id";

    /**
     * Generated by ORMLite on insert.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public long id;

    @DatabaseField(columnName = COLUMN_ITEM_ID)
    public String unitId;

    /**
     * Indexed foreign key to the owning search; unitIds on PerformedSearch is built from rows that
     * match it.
     */
    @DatabaseField(columnName = COLUMN_PARENT_SEARCH, index = true, foreign = true)
    public PerformedSearch parent;

}
