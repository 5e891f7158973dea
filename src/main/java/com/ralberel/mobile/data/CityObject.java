/*
 * Maps one city: an assigned id, a deleted flag, a sort order, JSON extras, a localized name and
 * eager media units. setupRelations points the name bundle and each media unit back at this city.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.db.json.JsonString;
import com.ralberel.mobile.db.dao.CityObjectDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

@DatabaseTable(daoClass = CityObjectDao.class, tableName = CityObject.TABLE_NAME)
public class CityObject implements Serializable {
    public static final String TABLE_NAME = "city_object";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_DELETED = "deleted";
    public static final String COLUMN_EXTRAS = "extras";
    public static final String COLUMN_SORT_ORDER = "sort_order";
    public static final String COLUMN_NAME = "name_id";

    /**
     * Assigned key, so CityId rows and others can refer to cities by the same value.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    public long id;
    @DatabaseField(columnName = COLUMN_DELETED)
    public boolean deleted;
    /**
     * Auto-refreshed, so loading a city also reads its name bundle.
     */
    @DatabaseField(columnName = COLUMN_NAME, foreign = true, foreignAutoRefresh = true)
    public LocalizationBundle name;
    @DatabaseField(columnName = COLUMN_EXTRAS)
    public JsonString extras;
    @DatabaseField(columnName = COLUMN_SORT_ORDER)
    public int sort_order;
    @SuppressWarnings("ALL")
    @ForeignCollectionField(eager = true)
    public Collection<MediaUnit> mediaunits;

    @SuppressWarnings("UnusedDeclaration")
    public void setupRelations() {
        if (name != null) {
            name.parentCity = this;
        }
        if (mediaunits != null) {
            for (MediaUnit mediaUnit : mediaunits) {
                mediaUnit.parentCity = this;
            }
        }
    }
}
