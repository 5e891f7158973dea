/*
 * Maps one show time, a dated occurrence tied to an event and to an item. It stores numeric price
 * bounds, price text in two languages, a ticket link and a deleted flag. The price text arrives as
 * a LocalizationBundle, and setupRelations copies it into the two stored columns.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.db.dao.ShowTimeObjectDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = ShowTimeObject.TABLE_NAME, daoClass = ShowTimeObjectDao.class)
public class ShowTimeObject implements Serializable {
    public static final String TABLE_NAME = "showtime";

    public final static String COLUMN_ID = "id";
    public final static String COLUMN_EVENT = "event_id";
    public final static String COLUMN_ITEM = "item_id";
    public final static String COLUMN_DATE = "date";
    public final static String COLUMN_PRICE_MIN = "price_min";
    public final static String COLUMN_PRICE_MAX = "price_max";
    public final static String COLUMN_PRICE_RU = "price_ru";
    public final static String COLUMN_PRICE_EN = "price_en";
    public final static String COLUMN_TICKET_URL = "ticket_url";
    public final static String COLUMN_DELETED = "deleted";

    /**
     * Both foreign keys are indexed, so show times can be found quickly by event or by item.
     */
    @DatabaseField(columnName = COLUMN_EVENT, index = true, foreign = true)
    public EventObject event;

    @DatabaseField(columnName = COLUMN_ITEM, index = true, foreign = true)
    public ItemObject item;

    /**
     * Stored as epoch milliseconds.
     */
    @DatabaseField(columnName = COLUMN_DATE, dataType = DataType.DATE_LONG)
    public Date date;

    /**
     * Primitive longs, so a missing price reads back as 0 rather than null.
     */
    @DatabaseField(columnName = COLUMN_PRICE_MIN)
    public long pricemin;

    @DatabaseField(columnName = COLUMN_PRICE_MAX)
    public long pricemax;

    /**
     * Filled by setupRelations from the price bundle.
     */
    @DatabaseField(columnName = COLUMN_PRICE_RU)
    public String price_ru;

    @DatabaseField(columnName = COLUMN_PRICE_EN)
    public String price_en;

    @DatabaseField(columnName = COLUMN_TICKET_URL)
    public String ticketurl;

    /**
     * Primary key supplied by the caller rather than generated.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    public long id;

    @DatabaseField(columnName = COLUMN_DELETED)
    public boolean deleted;

    /**
     * Has no DatabaseField annotation, so ORMLite does not store it.
     */
    public LocalizationBundle price;

    /**
     * With a null bundle the stored price columns keep their current values.
     */
    public void setupRelations() {
        if (price != null) {
            price_ru = price.ru;
            price_en = price.en;
        }
    }
}
