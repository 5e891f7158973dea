/*
 * Keeps one published flag per object id in its own table.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.db.dao.ReviewStatusDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ReviewStatus.TABLE_NAME, daoClass = ReviewStatusDao.class)
public class ReviewStatus {
    public static final String TABLE_NAME = "review_status";
    public static final String COLUMN_OBJECT_ID = "object_id";
    public static final String COLUMN_PUBLISHED = "published";

    /**
     * The string object id is the primary key, so a second row for the same object replaces
     * nothing but clashes on insert.
     */
    @DatabaseField(id = true, columnName = COLUMN_OBJECT_ID)
    public String objectId;

    @DatabaseField(columnName = COLUMN_PUBLISHED)
    public boolean published;
}
