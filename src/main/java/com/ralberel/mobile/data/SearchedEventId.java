/*
 * Stores one event id found by a performed search. The foreign parent field ties the row to its
 * PerformedSearch, which loads these rows eagerly into eventIds.
 */
package com.ralberel.mobile.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = SearchedEventId.TABLE_NAME)
public class SearchedEventId implements Serializable {
    public static final String TABLE_NAME = "searched_event_id";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_EVENT_ID = "event_id";
    public static final String COLUMN_PARENT_SEARCH = "search_parent_id";

    /**
     * Generated by ORMLite on insert.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public long id;

    @DatabaseField(columnName = COLUMN_EVENT_ID)
    public String eventId;

    /**
     * Indexed foreign key to the owning search; PerformedSearch's eager collection is built from
     * rows that match it.
     */
    @DatabaseField(columnName = COLUMN_PARENT_SEARCH, index = true, foreign = true)
    public PerformedSearch parent;

}
