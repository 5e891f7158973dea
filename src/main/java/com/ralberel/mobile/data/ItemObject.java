/*
 * Maps one item to the item_object table through ORMLite, holding its localized texts,
 * coordinates, links and eagerly loaded child rows. Localized texts can arrive as
 * LocalizationBundle objects, which are not persisted, and setupRelations flattens them into the
 * paired ru/en columns while pointing each child row back at this item. injectLocationValues fills
 * the stored trigonometric columns from latitude and longitude, and updateSearchColumn builds the
 * lower-cased search text. The getLocalized getters read the flat columns, so they work on rows
 * loaded from the database, where the bundle fields stay null.
 */
package com.ralberel.mobile.data;

import android.annotation.SuppressLint;

import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.db.json.JsonString;
import com.ralberel.mobile.db.dao.ItemObjectDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

@DatabaseTable(daoClass = ItemObjectDao.class, tableName = ItemObject.TABLE_NAME)
public class ItemObject implements Serializable {

    /**
     * String primary key, also indexed; equals and hashCode depend on it, so it must be set before
     * an item goes into a set or map.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true, index = true)
    public String id;

    /**
     * Carries no annotation, so it is never stored or loaded; only setupRelations and
     * updateSearchColumn read it, and the same holds for the other LocalizationBundle fields
     * below.
     */
    public LocalizationBundle name;
    @DatabaseField(columnName = COLUMN_NAME_RU)
    public String name_ru;
    @DatabaseField(columnName = COLUMN_NAME_EN)
    public String name_en;
    
    public LocalizationBundle preview;
    @DatabaseField(columnName = COLUMN_PREVIEW_RU)
    public String preview_ru;
    @DatabaseField(columnName = COLUMN_PREVIEW_EN)
    public String preview_en;
    
    public LocalizationBundle tags;
    @DatabaseField(columnName = COLUMN_TAGS_RU)
    public String tags_ru;
    @DatabaseField(columnName = COLUMN_TAGS_EN)
    public String tags_en;
    
    public LocalizationBundle content;
    @DatabaseField(columnName = COLUMN_CONTENT_RU)
    public String content_ru;
    @DatabaseField(columnName = COLUMN_CONTENT_EN)
    public String content_en;
    
    public LocalizationBundle address;
    @DatabaseField(columnName = COLUMN_ADDRESS_RU)
    public String address_ru;
    @DatabaseField(columnName = COLUMN_ADDRESS_EN)
    public String address_en;

    @DatabaseField(columnName = COLUMN_RATE)
    public double rate;

    /**
     * DATE_LONG stores the date as a long count of epoch milliseconds rather than as text.
     */
    @DatabaseField(dataType = DataType.DATE_LONG, columnName = COLUMN_CHANGED)
    public Date changed;

    @DatabaseField(columnName = COLUMN_LATITUDE)
    public Double latitude;

    @DatabaseField(columnName = COLUMN_LONGITUDE)
    public Double longitude;

    /**
     * These four columns stay null until injectLocationValues runs with both latitude and
     * longitude set.
     */
    @DatabaseField(columnName = COLUMN_COSLAT)
    public Double coslat;
    @DatabaseField(columnName = COLUMN_SINLAT)
    public Double sinlat;
    @DatabaseField(columnName = COLUMN_COSLNG)
    public Double coslng;
    @DatabaseField(columnName = COLUMN_SINLNG)
    public Double sinlng;
    
    @DatabaseField(columnName = COLUMN_REVIEWS_COUNT)
    public int reviewscount;
    
    @DatabaseField(dataType = DataType.DATE_LONG, columnName = COLUMN_REVIEWS_CHANGED)
    public Date reviewschanged;
    
    @DatabaseField(columnName = COLUMN_FACEBOOK)
    public String facebook;
    
    @DatabaseField(columnName = COLUMN_TWITTER)
    public String twitter;
    
    @DatabaseField(columnName = COLUMN_VKONTAKTE)
    public String vkontakte;
    
    @DatabaseField(columnName = COLUMN_INSTAGRAM)
    public String instagram;
    
    @DatabaseField(columnName = COLUMN_FOURSQUARE)
    public String foursquare;
    
    @DatabaseField(columnName = COLUMN_WEBSITE)
    public String website;
    
    @DatabaseField(columnName = COLUMN_DISCOUNT_COUNT)
    public int discountscount;
    
    @DatabaseField(columnName = COLUMN_EXTRAS)
    public JsonString extras;

    @DatabaseField(columnName = COLUMN_WORKING_TIME)
    public JsonString working_time;

    /**
     * Foreign without foreignAutoRefresh, so on load ORMLite fills in only the parent's id, not
     * its other fields.
     */
    @DatabaseField(foreign = true, index = true)
    public ObjectsByCategoriesOut categoriesOutParent;

    /**
     * foreignAutoRefresh makes ORMLite query the full category row each time an item is loaded;
     * null is allowed.
     */
    @DatabaseField(columnName = COLUMN_PARENT_CATEGORY, canBeNull = true, foreign = true, foreignAutoRefresh = true, index = true)
    public CategoryObject category;

    @DatabaseField(columnName = COLUMN_SEARCH)
    public String search;

    /**
     * Defaults to false, so new items count as not deleted unless the source sets the flag.
     */
    @DatabaseField(columnName = COLUMN_DELETED)
    public boolean deleted = false;

    @DatabaseField(columnName = COLUMN_FETCHED)
    public boolean fetched;

    /**
     * Eager foreign collections are read in full whenever an item is queried; the child rows find
     * this item through their own foreign column, which setupRelations sets.
     */
    @ForeignCollectionField(eager = true)
    public Collection<MediaUnit> mediaunits;
    
    @ForeignCollectionField(eager = true)
    public Collection<PhoneObject> phones;

    @ForeignCollectionField(columnName = COLUMN_PROPERTY_VALUES, eager = true)
    public Collection<PropertyValue> pvalues;
    
    @DatabaseField(columnName = COLUMN_FOREIGN_CITY, canBeNull = true, foreign = true, foreignAutoRefresh = true)
    public CityObject city;

    @ForeignCollectionField(eager = true)
    public Collection<ObjectConnectionXRef> connectionXRefs;

    /**
     * Not annotated, so it is never stored or loaded; it lives only in memory or in serialized
     * form.
     */
    public Collection<ObjectConnection> objectconnections;
    
    public ItemObject() {
        // ORMLite builds instances through this no-argument constructor before filling the fields.
        super();
    }

    /**
     * Like the getters below, this reads the flat columns rather than the bundle, so it also works
     * on items loaded from the database.
     */
    public String getLocalizedName() {
		return LocaleUtils.selectLocalizedText(name_ru, name_en);
	}
	
	public String getLocalizedPreview() {
		return LocaleUtils.selectLocalizedText(preview_ru, preview_en);
	}
	
	public String getLocalizedTags() {
		return LocaleUtils.selectLocalizedText(tags_ru, tags_en);
	}
	
	public String getLocalizedContent() {
		return LocaleUtils.selectLocalizedText(content_ru, content_en);
	}
	
	public String getLocalizedAddress() {
		return LocaleUtils.selectLocalizedText(address_ru, address_en);
	}
	
	/**
	 * Copies both languages from each non-null bundle, nulls included; a null bundle leaves the
	 * existing columns as they are. The child loops set back-references so that, when the children
	 * are saved, their foreign columns point to this item; phones also run their own
	 * setupRelations.
	 */
	public void setupRelations() {
        if(name != null) {
            this.name_ru = name.ru;
            this.name_en = name.en;
        }
        if(preview != null) {
            this.preview_ru = preview.ru;
            this.preview_en = preview.en;
        }
        if(tags != null) {
            this.tags_ru = tags.ru;
            this.tags_en = tags.en;
        }
        if(content != null) {
            this.content_ru = content.ru;
            this.content_en = content.en;
        }
        if(address != null) {
            this.address_ru = address.ru;
            this.address_en = address.en;
        }
        // setup phones
        if (phones != null) {
        	for(PhoneObject phone : phones) {
        		phone.parentItemObject = this;
        		phone.setupRelations();
        	}
        }
        //setup property values
        if (pvalues != null)
        	for(PropertyValue pvalue : pvalues)
        		pvalue.parentItem = this;
        //setup media units
        if (mediaunits != null)
        	for (MediaUnit mediaunit : mediaunits)
        		mediaunit.parentItem = this;
	}

    /**
     * Returns early in effect unless both coordinates are present; for example latitude 60 gives
     * coslat 0.5 and sinlat about 0.866. If either coordinate is null, earlier values are left as
     * they were.
     */
    public void injectLocationValues() {
        if (latitude != null && longitude != null) {
            coslat = Math.cos(Math.toRadians(latitude));
            sinlat = Math.sin(Math.toRadians(latitude));
            coslng = Math.cos(Math.toRadians(longitude));
            sinlng = Math.sin(Math.toRadians(longitude));
        }
    }

    /**
     * Builds the name, a space, then the address, all lower-cased with the default locale, which
     * is the reason for SuppressLint. For example "Cafe" and "Main St" become "cafe main st"; with
     * no address the text keeps a trailing space, and with neither bundle it is empty. It reads
     * the bundles, so on a row loaded from the database it yields an empty string.
     */
    @SuppressLint("DefaultLocale")
	public void updateSearchColumn() {
        StringBuilder buffer = new StringBuilder();
        if (name != null) {
            buffer.append(name.getLocalizedString());
            buffer.append(" ");
        }
        if (address != null) buffer.append(address.getLocalizedString());
        this.search = buffer.toString().toLowerCase();
    }

    @Override
    public boolean equals(Object o) {
        // Items are equal only when they have the exact same class and equal ids; the id of this
        // instance must be non-null.
        return this == o || o != null && getClass() == o.getClass() && id.equals(((ItemObject) o).id);
    }

    @Override
    public int hashCode() {
        // Uses the same id as equals, so equal items hash alike.
        return id.hashCode();
    }

    /**
     * Table and column names used by the annotations above, kept public so other code can name the
     * same columns.
     */
    public static final String TABLE_NAME = "item_object";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME_RU = "name_ru";
    public static final String COLUMN_NAME_EN = "name_en";
    public static final String COLUMN_PREVIEW_RU = "preview_ru";
    public static final String COLUMN_PREVIEW_EN = "preview_en";
    public static final String COLUMN_TAGS_RU = "tags_ru";
    public static final String COLUMN_TAGS_EN = "tags_en";
    public static final String COLUMN_CONTENT_RU = "content_ru";
    public static final String COLUMN_CONTENT_EN = "content_en";
    public static final String COLUMN_ADDRESS_RU = "address_ru";
    public static final String COLUMN_ADDRESS_EN = "address_en";
    public static final String COLUMN_RATE = "rate";
    public static final String COLUMN_CHANGED = "changed";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_COSLAT = "coslat";
    public static final String COLUMN_SINLAT = "sinlat";
    public static final String COLUMN_COSLNG = "coslng";
    public static final String COLUMN_SINLNG = "sinlng";
    public static final String COLUMN_REVIEWS_COUNT = "reviews_count";
    public static final String COLUMN_REVIEWS_CHANGED = "reviews_changed";
    public static final String COLUMN_FACEBOOK = "facebook";
    public static final String COLUMN_TWITTER = "twitter";
    public static final String COLUMN_VKONTAKTE = "vkontakte";
    public static final String COLUMN_INSTAGRAM = "instagram";
    public static final String COLUMN_FOURSQUARE = "foursquare";
    public static final String COLUMN_WEBSITE = "website";
    public static final String COLUMN_DISCOUNT_COUNT = "discount_count";
    public static final String COLUMN_PROPERTY_VALUES = "pvalues";
    public static final String COLUMN_WORKING_TIME = "working_time";
    public static final String COLUMN_PARENT_CATEGORY = "category_parent_id";
    public static final String COLUMN_SEARCH = "search";
    public static final String COLUMN_FOREIGN_CITY = "city_id";
    public static final String COLUMN_EXTRAS = "extras";
    public static final String COLUMN_DELETED = "deleted";
    public static final String COLUMN_FETCHED = "fetched";
}
