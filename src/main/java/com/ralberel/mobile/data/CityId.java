/*
 * Links a CategoryObject to one city, one row per pair, storing the city identifier under a
 * generated key.
 */
package com.ralberel.mobile.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = CityId.TABLE_NAME)
public class CityId implements Serializable {
    public static final String TABLE_NAME = "cityid";

    public static final String COLUMN_ID = "gen_id";
    public static final String COLUMN_PARENT_CATEGORY = "parent_category_id";
    public static final String COLUMN_CITY_ID = "city_id";

    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public long genId;
    /**
     * Holds the city identifier, not this row's key; the key is genId.
     */
    @DatabaseField(columnName = COLUMN_CITY_ID)
    public long id;
    /**
     * Set by CategoryObject.setupRelations and indexed for the category's cities lookup.
     */
    @DatabaseField(columnName = COLUMN_PARENT_CATEGORY, foreign = true, index = true)
    public CategoryObject parentCategory;
}
