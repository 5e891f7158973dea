/*
 * Stores one text in two languages as its own table row, and it can hang off a category, a city, a
 * service group or a service property through nullable foreign columns. getLocalizedString uses
 * the same LocaleUtils choice as the flat-column getters on the entities.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.common.util.LocaleUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = LocalizationBundle.TABLE_NAME)
public class LocalizationBundle implements Serializable {
    
    /**
     * Generated by the database on insert, so a new bundle keeps 0 until it is saved.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public long id;

    @DatabaseField(columnName = COLUMN_EN)
    public String en;

    @DatabaseField(columnName = COLUMN_RU)
    public String ru;

    /**
     * Each parent link is nullable, so a single row normally fills only the column of the owner it
     * belongs to.
     */
    @DatabaseField(canBeNull = true, foreign = true, index = true, columnName = COLUMN_PARENT_CATEGORY)
    public CategoryObject parentCategory;

    @DatabaseField(canBeNull = true, foreign = true, index = true, columnName = COLUMN_PARENT_CITY)
    public CityObject parentCity;

    @DatabaseField(canBeNull = true, foreign = true, index = true, columnName = COLUMN_PARENT_SERVICE_GROUP)
    public ServiceGroupObject parentServiceGroup;

    @DatabaseField(canBeNull = true, foreign = true, index = true, columnName = COLUMN_PARENT_SERVICE_PROPERTY)
    public ServicePropertyObject parentServiceProperty;

    public String getLocalizedString() {
        // Passes ru first, then en, to LocaleUtils, matching the argument order of the entity
        // getters.
        return LocaleUtils.selectLocalizedText(ru, en);
    }
        
	@Override
    public String toString() {
        // Includes only id and the two texts, not the parent links.
        return "LocalizationBundle{" +
                "id=" + id +
                ", en='" + en + '\'' +
                ", ru='" + ru + '\'' +
                '}';
    }

	public static final String TABLE_NAME = "localization_bundle";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_RU = "ru";
	public static final String COLUMN_EN = "en";
	public static final String COLUMN_PARENT_CATEGORY = "category_id";
	public static final String COLUMN_PARENT_CITY = "city_object_id";
	public static final String COLUMN_PARENT_SERVICE_GROUP = "parent_service_group_id";
	public static final String COLUMN_PARENT_SERVICE_PROPERTY = "parent_service_property_id";
}
