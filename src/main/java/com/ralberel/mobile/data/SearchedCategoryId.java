/*
 * Stores one category id found by a performed search. The foreign parent field ties the row to its
 * PerformedSearch, whose categoryIds collection is filled from these rows.
 */
package com.ralberel.mobile.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = SearchedCategoryId.TABLE_NAME)
public class SearchedCategoryId implements Serializable {
    public static final String TABLE_NAME = "searched_category_id";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_CATEGORY_ID = "category_id";
    public static final String COLUMN_PARENT_SEARCH = "search_parent_id";

    /**
     * Generated by ORMLite on insert.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public long id;

    @DatabaseField(columnName = COLUMN_CATEGORY_ID)
    public long categoryId;

    /**
     * Indexed foreign key to the owning search; the eager collection on PerformedSearch is filled
     * through this column.
     */
    @DatabaseField(columnName = COLUMN_PARENT_SEARCH, index = true, foreign = true)
    public PerformedSearch parent;

}
