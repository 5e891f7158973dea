/*
 * Records when a category was marked offline, storing one date per category.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.db.dao.CategoryOfflineStatusDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(daoClass = CategoryOfflineStatusDao.class, tableName = CategoryOfflineStatus.TABLE_NAME)
public class CategoryOfflineStatus {
    public static final String TABLE_NAME = "category_offline_status";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_CATEGORY = "category_id";
    public static final String COLUMN_OFFLINE_DATE = "offline_date";

    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public Long id;
    /**
     * Unique and non-null, so each category has at most one status row and every row names a
     * category.
     */
    @DatabaseField(columnName = COLUMN_CATEGORY, canBeNull = false, unique = true, index = true, foreign = true)
    public CategoryObject category;
    /**
     * Stored as milliseconds in a long column.
     */
    @DatabaseField(columnName = COLUMN_OFFLINE_DATE, dataType = DataType.DATE_LONG)
    public Date offlineDate;
}
