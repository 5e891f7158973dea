/*
 * Maps one titled section of an AdvertDepartment that owns a set of AdvertDepartmentRow entries.
 * It sits in the middle of the tree: AdvertDepartment.setupRelations sets this section's parent
 * and then calls setupRelations here, which points each row back at this section.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.db.dao.AdvertDepartmentSectionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable(daoClass = AdvertDepartmentSectionDao.class, tableName = AdvertDepartmentSection.TABLE_NAME)
public class AdvertDepartmentSection {
    public static final String TABLE_NAME = "advert_department_section";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PARENT = "parent_id";
    public static final String COLUMN_TITLE = "title_id";

    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public long id;
    @DatabaseField(columnName = COLUMN_PARENT, foreign = true, index = true)
    public AdvertDepartment parent;
    @DatabaseField(columnName = COLUMN_TITLE, foreign = true, foreignAutoRefresh = true)
    public LocalizationBundle title;

    /**
     * Eager, so the rows are read with the section, matched through their indexed parent_id
     * column.
     */
    @ForeignCollectionField(eager = true)
    public Collection<AdvertDepartmentRow> rows;

    @SuppressWarnings("UnusedDeclaration")
    public void setupRelations() {
        if (rows != null) {
            for (AdvertDepartmentRow row : rows) {
                row.parent = this;
            }
        }
    }
}
