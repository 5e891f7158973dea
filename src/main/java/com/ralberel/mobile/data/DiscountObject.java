/*
 * Describes a discount offer that ORMLite persists in discount_object, with each text kept in
 * paired ru and en columns. Received text arrives in LocalizationBundle fields. setupRelations()
 * copies it into those columns and links media units back to this discount, and
 * injectLocationValues() derives the trig columns from latitude and longitude. Both must run
 * before saving for the columns to match the input. The getLocalized* methods read only the
 * columns and hand each pair to LocaleUtils, while category and city are loaded with the row and
 * the parent out-record only as an id.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.db.dao.DiscountObjectDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = DiscountObject.TABLE_NAME, daoClass = DiscountObjectDao.class)
public class DiscountObject implements Serializable {

    public static final String TABLE_NAME = "discount_object";

    public static final String COLUMN_ID = "id";

    public static final String COLUMN_CHANGED = "changed";

    public static final String COLUMN_NAME_RU = "name_ru";

    public static final String COLUMN_NAME_EN = "name_en";

    public static final String COLUMN_PREVIEW_RU = "preview_ru";

    public static final String COLUMN_PREVIEW_EN = "preview_en";

    public static final String COLUMN_CONTENT_RU = "content_ru";

    public static final String COLUMN_CONTENT_EN = "content_en";

    public static final String COLUMN_START_TIME = "start_time";

    public static final String COLUMN_END_TIME = "end_time";

    public static final String COLUMN_RATE = "rate";

    public static final String COLUMN_SAVE_PRICE_RU = "save_price_ru";

    public static final String COLUMN_SAVE_PRICE_EN = "save_price_en";

    public static final String COLUMN_PRICE_RU = "price_ru";

    public static final String COLUMN_PRICE_EN = "price_en";

    public static final String COLUMN_OLD_PRICE_RU = "old_price_ru";

    public static final String COLUMN_OLD_PRICE_EN = "old_price_en";

    public static final String COLUMN_NEW_PRICE_RU = "new_price_ru";

    public static final String COLUMN_NEW_PRICE_EN = "new_price_en";

    public static final String COLUMN_TERMS_RU = "terms_ru";

    public static final String COLUMN_TERMS_EN = "terms_en";

    public static final String COLUMN_FEATURES_RU = "features_ru";

    public static final String COLUMN_FEATURES_EN = "features_en";

    public static final String COLUMN_DISCOUNT_URL = "discount_url";

    public static final String COLUMN_DISCOUNT_SIZE = "discount_size";

    public static final String COLUMN_COUPON_COUNT = "coupon_count";

    public static final String COLUMN_COUPON_USED = "coupon_used";

    public static final String COLUMN_COUPON_LEFT = "coupon_left";

    public static final String COLUMN_COUPON_PRICE = "coupon_price";

    public static final String COLUMN_FOREIGN_CITY = "city_id";

    public static final String COLUMN_PARENT_CATEGORY = "category_parent_id";

    public static final String COLUMN_LATITUDE = "latitude";

    public static final String COLUMN_LONGITUDE = "longitude";

    public static final String COLUMN_COSLAT = "coslat";

    public static final String COLUMN_SINLAT = "sinlat";

    public static final String COLUMN_COSLNG = "coslng";

    public static final String COLUMN_SINLNG = "sinlng";

    public static final String COLUMN_DELETED = "deleted";

    public static final String COLUMN_FETCHED = "fetched";

    /**
     * The string id is the primary key and is also flagged for an index.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true, index = true)
    public String id;

    @DatabaseField(columnName = COLUMN_CHANGED, dataType = DataType.DATE_LONG)
    public Date changed;

    @DatabaseField(columnName = COLUMN_NAME_EN)
    public String name_en;

    @DatabaseField(columnName = COLUMN_NAME_RU)
    public String name_ru;

    @DatabaseField(columnName = COLUMN_PREVIEW_EN)
    public String preview_en;

    @DatabaseField(columnName = COLUMN_PREVIEW_RU)
    public String preview_ru;

    @DatabaseField(columnName = COLUMN_CONTENT_EN)
    public String content_en;

    @DatabaseField(columnName = COLUMN_CONTENT_RU)
    public String content_ru;

    /**
     * Start and end times are stored as millisecond longs, like changed.
     */
    @DatabaseField(columnName = COLUMN_START_TIME, dataType = DataType.DATE_LONG)
    public Date starttime;

    @DatabaseField(columnName = COLUMN_END_TIME, dataType = DataType.DATE_LONG)
    public Date endtime;

    @DatabaseField(columnName = COLUMN_RATE)
    public double rate;

    @DatabaseField(columnName = COLUMN_SAVE_PRICE_EN)
    public String saveprice_en;

    @DatabaseField(columnName = COLUMN_SAVE_PRICE_RU)
    public String saveprice_ru;

    @DatabaseField(columnName = COLUMN_PRICE_EN)
    public String price_en;

    @DatabaseField(columnName = COLUMN_PRICE_RU)
    public String price_ru;

    @DatabaseField(columnName = COLUMN_OLD_PRICE_EN)
    public String oldprice_en;

    @DatabaseField(columnName = COLUMN_OLD_PRICE_RU)
    public String oldprice_ru;

    @DatabaseField(columnName = COLUMN_NEW_PRICE_EN)
    public String newprice_en;

    @DatabaseField(columnName = COLUMN_NEW_PRICE_RU)
    public String newprice_ru;

    @DatabaseField(columnName = COLUMN_TERMS_EN)
    public String terms_en;

    @DatabaseField(columnName = COLUMN_TERMS_RU)
    public String terms_ru;

    @DatabaseField(columnName = COLUMN_FEATURES_EN)
    public String features_en;

    @DatabaseField(columnName = COLUMN_FEATURES_RU)
    public String features_ru;

    @DatabaseField(columnName = COLUMN_DISCOUNT_URL)
    public String discounturl;

    /**
     * Stored as a float column. The coupon counts below are separate ints that nothing here checks
     * against each other, so couponleft is not derived from couponcount minus couponused.
     */
    @DatabaseField(columnName = COLUMN_DISCOUNT_SIZE)
    public float size;

    @DatabaseField(columnName = COLUMN_COUPON_COUNT)
    public int couponcount;

    @DatabaseField(columnName = COLUMN_COUPON_USED)
    public int couponused;

    @DatabaseField(columnName = COLUMN_COUPON_LEFT)
    public int couponleft;

    /**
     * BigDecimal keeps the coupon price as an exact decimal instead of a binary double.
     */
    @DatabaseField(columnName = COLUMN_COUPON_PRICE)
    public BigDecimal couponprice;

    /**
     * The coordinates are boxed Doubles, so a missing value is null rather than 0.0, and
     * injectLocationValues() relies on that to skip the trig columns.
     */
    @DatabaseField(columnName = COLUMN_LATITUDE)
    public Double latitude;

    @DatabaseField(columnName = COLUMN_LONGITUDE)
    public Double longitude;

    /**
     * These four values are derived from the coordinates by injectLocationValues(). They are not
     * recomputed when latitude or longitude change unless that method is called again.
     */
    @DatabaseField(columnName = COLUMN_COSLAT)
    public Double coslat;

    @DatabaseField(columnName = COLUMN_COSLNG)
    public Double coslng;

    @DatabaseField(columnName = COLUMN_SINLAT)
    public Double sinlat;

    @DatabaseField(columnName = COLUMN_SINLNG)
    public Double sinlng;

    /**
     * Localized values as received; copied into the per-language columns by setupRelations().
     */

    public LocalizationBundle preview;

    public LocalizationBundle content;

    public LocalizationBundle price;

    public LocalizationBundle oldprice;

    public LocalizationBundle newprice;

    public LocalizationBundle name;

    public LocalizationBundle saveprice;

    public LocalizationBundle terms;

    public LocalizationBundle features;

    /**
     * ORMLite fills eager foreign collections when the discount is read, using the media unit and
     * cross-reference rows that point at this discount.
     */
    @ForeignCollectionField(eager = true)
    public Collection<MediaUnit> mediaunits;

    @ForeignCollectionField(eager = true)
    public Collection<ObjectConnectionXRef> connectionXRefs;

    /**
     * foreignAutoRefresh loads the whole category, and the city below, when a discount is read.
     * The category column is indexed for lookups by category.
     */
    @DatabaseField(foreign = true, columnName = COLUMN_PARENT_CATEGORY, foreignAutoRefresh = true, index = true)
    public CategoryObject category;

    @DatabaseField(foreign = true, columnName = COLUMN_FOREIGN_CITY, foreignAutoRefresh = true)
    public CityObject city;

    /**
     * With no column name given, ORMLite uses the field name plus _id. Without auto-refresh, only
     * the parent's id is filled on load.
     */
    @DatabaseField(foreign = true, index = true, foreignAutoRefresh = false)
    public ObjectsByCategoriesOut categoriesOutParent;

    /**
     * This collection is not annotated, so it is never stored and exists only on in-memory
     * objects.
     */
    public Collection<ObjectConnection> objectconnections;

    /**
     * Defaults to false, so a new row is live until it is marked deleted. fetched has no
     * initializer and also starts false.
     */
    @DatabaseField(columnName = COLUMN_DELETED)
    public boolean deleted = false;

    @DatabaseField(columnName = COLUMN_FETCHED)
    public boolean fetched;

    public DiscountObject() {
    }

    /**
     * Each present bundle overwrites both of its columns, null values included. For example, a
     * name bundle with ru "Kino" and en null sets name_ru to Kino and name_en to null. A null
     * bundle leaves its columns as they were, so calling this on an object read from the database,
     * whose bundles are null, changes no text.
     */
    public void setupRelations() {

            if (this.name != null) {
                this.name_ru = this.name.ru;
                this.name_en = this.name.en;
            }

            if (this.preview != null) {
                this.preview_ru = this.preview.ru;
                this.preview_en = this.preview.en;
            }

            if (this.content != null) {
                this.content_ru = this.content.ru;
                this.content_en = this.content.en;
            }

            if (this.saveprice != null) {
                this.saveprice_ru = this.saveprice.ru;
                this.saveprice_en = this.saveprice.en;
            }

            if (this.price != null) {
                this.price_ru = this.price.ru;
                this.price_en = this.price.en;
            }

            if (this.oldprice != null) {
                this.oldprice_ru = this.oldprice.ru;
                this.oldprice_en = this.oldprice.en;
            }

            if (this.newprice != null) {
                this.newprice_ru = this.newprice.ru;
                this.newprice_en = this.newprice.en;
            }

            if (this.terms != null) {
                this.terms_ru = this.terms.ru;
                this.terms_en = this.terms.en;
            }

            if (this.features != null) {
                this.features_ru = this.features.ru;
                this.features_en = this.features.en;
            }

                // Points each media unit back at this discount through parentDiscount; a null
                // collection is skipped.
                if (this.mediaunits != null) {
                    for (MediaUnit mediaUnit : this.mediaunits) {
                        mediaUnit.parentDiscount = this;
                    }
                }

    }

    /**
     * Injects all necessary location values.
     */
    public void injectLocationValues() {
        // Both coordinates are required; if either is null, the four derived values keep whatever
        // they held before. For latitude 60 and longitude 0, toRadians gives about 1.047 and 0, so
        // coslat is 0.5, sinlat about 0.866, coslng 1 and sinlng 0.
        if (this.longitude != null && this.latitude != null) {
            this.coslat = Math.cos(Math.toRadians(latitude));
            this.sinlat = Math.sin(Math.toRadians(latitude));
            this.coslng = Math.cos(Math.toRadians(longitude));
            this.sinlng = Math.sin(Math.toRadians(longitude));
        }
    }

    /**
     * Returns locale specified *name* field value.
     */
    public String getLocalizedName() {
        // Reads the stored columns rather than the bundle, so on freshly received data it shows
        // the bundle text only after setupRelations() has run.
        return LocaleUtils.selectLocalizedText(this.name_ru, this.name_en);
    }

    /**
     * Returns locale specified *preview* field value.
     */
    public String getLocalizedPreview() {
        return LocaleUtils.selectLocalizedText(this.preview_ru, this.preview_en);
    }

    /**
     * Returns locale specified *content* field value.
     */
    public String getLocalizedContent() {
        return LocaleUtils.selectLocalizedText(this.content_ru, this.content_en);
    }

    /**
     * Returns locale specified *price* field value.
     */
    public String getLocalizedPrice() {
        return LocaleUtils.selectLocalizedText(this.price_ru, this.price_en);
    }

    /**
     * Returns locale specified *old price* field value.
     */
    public String getLocalizedOldPrice() {
        return LocaleUtils.selectLocalizedText(this.oldprice_ru, this.oldprice_en);
    }

    /**
     * Returns locale specified *new price* field value.
     */
    public String getLocalizedNewPrice() {
        return LocaleUtils.selectLocalizedText(this.newprice_ru, this.newprice_en);
    }

    /**
     * Returns locale specified *save price* field value.
     */
    public String getLocalizedSavePrice() {
        return LocaleUtils.selectLocalizedText(this.saveprice_ru, this.saveprice_en);
    }

    /**
     * Returns locale specified *features* field value.
     */
    public String getLocalizedFeatures() {
        return LocaleUtils.selectLocalizedText(this.features_ru, this.features_en);
    }

    /**
     * Returns locale specified *terms* field value.
     */
    public String getLocalizedTerms() {
        // Like every getter here, it passes the Russian value first and the English value second.
        return LocaleUtils.selectLocalizedText(this.terms_ru, this.terms_en);
    }
}
