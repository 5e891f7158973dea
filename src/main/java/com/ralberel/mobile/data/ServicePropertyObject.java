/*
 * Maps one service property definition with a type id, a localized name and an optional group it
 * belongs to. setupRelations points the name bundle back at the property. PropertyValue rows refer
 * to these definitions for their values.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.db.dao.ServicePropertyObjectDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = ServicePropertyObject.TABLE_NAME, daoClass = ServicePropertyObjectDao.class)
public class ServicePropertyObject implements Serializable {
    public static final String TABLE_NAME = "service_property";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_DELETED = "deleted";
    public static final String COLUMN_NAME = "name_id";
    public static final String COLUMN_TYPE_ID = "typeid";
    public static final String COLUMN_PARENT_SERVICE_GROUP = "parent_service_group_id";

    /**
     * Primary key supplied by the caller rather than generated.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    public long id;

    /**
     * Indexed foreign key, which lets ServiceGroupObject.properties find the properties of a
     * group.
     */
    @DatabaseField(columnName = COLUMN_PARENT_SERVICE_GROUP, index = true, foreign = true)
    public ServiceGroupObject group;

    /**
     * Raw numeric type code, stored as given.
     */
    @DatabaseField(columnName = COLUMN_TYPE_ID)
    public int type_id;

    /**
     * foreignAutoRefresh loads the full name bundle whenever the property is read.
     */
    @DatabaseField(columnName = COLUMN_NAME, foreign = true, foreignAutoRefresh = true)
    public LocalizationBundle name;

    @DatabaseField(columnName = COLUMN_DELETED)
    public boolean deleted;

    /**
     * Skips a null name; otherwise links the bundle back to this property.
     */
    public void setupRelations() {
        if (name != null) {
            name.parentServiceProperty = this;
        }
    }


}
