/*
 * Stores one property value of an item, either as a number or as text, tied to a service property
 * definition. Each row belongs to exactly one item through a required, indexed foreign key.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.db.dao.PropertyValueDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = PropertyValue.TABLE_NAME, daoClass = PropertyValueDao.class)
public class PropertyValue implements Serializable {
    public static final String TABLE_NAME = "property_value";
    public static final String COLUMN_STRING = "string_value";
    public static final String COLUMN_NUMBER = "number_value";
    public static final String COLUMN_PARENT_ITEM = "unit_parent_id";
    public static final String COLUMN_SERVICE_PROPERTY = "service_property";
    public static final String COLUMN_ID = "id";

    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public long id;

    /**
     * Foreign key to the property definition that this value fills in.
     */
    @DatabaseField(columnName = COLUMN_SERVICE_PROPERTY, foreign = true)
    public ServicePropertyObject property;

    /**
     * INTEGER_OBJ lets the column hold NULL when the value is text only.
     */
    @DatabaseField(columnName = COLUMN_NUMBER, dataType = DataType.INTEGER_OBJ)
    public Integer number;

    @DatabaseField(columnName = COLUMN_STRING)
    public String string;

    /**
     * canBeNull = false makes an insert without a parent item fail at the database.
     */
    @DatabaseField(columnName = COLUMN_PARENT_ITEM, canBeNull = false,
                   index = true, foreign = true)
    public ItemObject parentItem;



}
