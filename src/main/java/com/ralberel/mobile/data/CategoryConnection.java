/*
 * Maps one category connection: a url, an integer type and a sort order, optionally tied to a
 * BranchObject and a CategoryViewDefinition. CategoryConnectionXRef rows join these connections to
 * categories.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.db.dao.CategoryConnectionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(daoClass = CategoryConnectionDao.class, tableName = CategoryConnection.TABLE_NAME)
public class CategoryConnection implements Serializable {
    public static final String TABLE_NAME = "category_connection";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_CONNECTION_TYPE = "connection_type";
    public static final String COLUMN_BRANCH = "branch_id";
    public static final String COLUMN_SORT_ORDER = "sort_order";
    public static final String COLUMN_CATEGORY_VIEW_DEFINITION = "category_view_definition_id";

    /**
     * Assigned key rather than generated, so CategoryConnectionXRef rows refer to it by this
     * value.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    public long id;
    @DatabaseField(columnName = COLUMN_URL)
    public String url;
    @DatabaseField(columnName = COLUMN_CONNECTION_TYPE)
    public int type;
    /**
     * Stores only the branch id and is not auto-refreshed, so after a load branch carries its id
     * but empty collections.
     */
    @DatabaseField(columnName = COLUMN_BRANCH, foreign = true, index = true)
    public BranchObject branch;
    @DatabaseField(columnName = COLUMN_SORT_ORDER)
    public long sortorder;
    /**
     * Like branch, only the definition id is stored and read back; its other fields stay unset
     * until refreshed.
     */
    @DatabaseField(columnName = COLUMN_CATEGORY_VIEW_DEFINITION, foreign = true, index = true)
    public CategoryViewDefinition catviewdefinition;
}
