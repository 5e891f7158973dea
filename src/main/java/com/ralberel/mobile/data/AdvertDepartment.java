/*
 * Maps one advert department to an ORMLite table: four text fields point at LocalizationBundle
 * rows, and the department owns a tree of AdvertDepartmentSection children, each holding
 * AdvertDepartmentRow entries. setupRelations walks down that tree, pointing each section back at
 * this department and then letting each section point its rows back at itself.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.db.dao.AdvertDepartmentDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable(daoClass = AdvertDepartmentDao.class, tableName = AdvertDepartment.TABLE_NAME)
public class AdvertDepartment {
    public static final String TABLE_NAME = "advert_department";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_COMPANY = "company_id";
    public static final String COLUMN_ADDRESS = "address_id";
    public static final String COLUMN_CITY = "city_id";
    public static final String COLUMN_TITLE = "title_id";

    /**
     * Assigned key, not generated; it starts at 1, so an instance whose id is never set maps to
     * the row with key 1.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    public int id = 1;

    @DatabaseField(columnName = COLUMN_COMPANY, foreign = true, foreignAutoRefresh = true)
    public LocalizationBundle company;
    @DatabaseField(columnName = COLUMN_ADDRESS, foreign = true, foreignAutoRefresh = true)
    public LocalizationBundle address;
    @DatabaseField(columnName = COLUMN_CITY, foreign = true, foreignAutoRefresh = true)
    public LocalizationBundle city;
    @DatabaseField(columnName = COLUMN_TITLE, foreign = true, foreignAutoRefresh = true)
    public LocalizationBundle title;

    /**
     * Eager, so the sections are read along with the department, matched through each section's
     * parent_id column.
     */
    @ForeignCollectionField(eager = true)
    public Collection<AdvertDepartmentSection> sections;

    @SuppressWarnings("UnusedDeclaration")
    public void setupRelations() {
        if (sections != null) {
            for (AdvertDepartmentSection section : sections) {
                section.parent = this;
                section.setupRelations();
            }
        }
    }
}
