/*
 * Holds one row inside an advert department section: a localized title and a uri string, keyed by
 * a generated id.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.db.dao.AdvertDepartmentRowDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = AdvertDepartmentRowDao.class, tableName = AdvertDepartmentRow.TABLE_NAME)
public class AdvertDepartmentRow {
    public static final String TABLE_NAME = "advert_department_row";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TITLE = "title_id";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_PARENT = "parent_id";

    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public long id;
    @DatabaseField(columnName = COLUMN_TITLE, foreign = true, foreignAutoRefresh = true)
    public LocalizationBundle title;
    @DatabaseField(columnName = COLUMN_URI)
    public String uri;
    /**
     * Only the section's id is stored, and it is not auto-refreshed, so after a load only that id
     * is filled; AdvertDepartmentSection.setupRelations sets this field.
     */
    @DatabaseField(columnName = COLUMN_PARENT, foreign = true, index = true)
    public AdvertDepartmentSection parent;
}
