/*
 * Join table between CategoryObject and CategoryConnection: each row pairs one category with one
 * connection, so a connection can serve many categories and a category many connections.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.db.dao.CategoryConnectionXRefDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(daoClass = CategoryConnectionXRefDao.class, tableName = CategoryConnectionXRef.TABLE_NAME)
public class CategoryConnectionXRef implements Serializable {
    public static final String TABLE_NAME = "category_connection_xref";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_CATEGORY = "category";
    public static final String COLUMN_CONNECTION = "connection";

    /**
     * Generated key; the pair itself carries no uniqueness rule, so the same pair can be stored
     * twice.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public long genId;
    /**
     * Indexed on both foreign columns so lookups from either side avoid a full scan.
     */
    @DatabaseField(columnName = COLUMN_CATEGORY, index = true, foreign = true)
    public CategoryObject category;
    @DatabaseField(columnName = COLUMN_CONNECTION, index = true, foreign = true)
    public CategoryConnection connection;
}
