/*
 * Describes an event that ORMLite persists in event_object, keeping each translatable text in ru
 * and en columns plus one original-name column. setupRelations() copies the received
 * LocalizationBundle values into those columns and sets each media unit's parentEvent, so it has
 * to run before saving. The getLocalized* methods then read the columns through LocaleUtils.
 * Category and city load with the event and the parent out-record only as an id, and toString()
 * shows just the id and the Russian name.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.db.dao.EventObjectDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = EventObject.TABLE_NAME, daoClass = EventObjectDao.class)
public class EventObject implements Serializable {

    public static final String TABLE_NAME = "event_object";

    public static final String COLUMN_ID = "id";

    public static final String COLUMN_CHANGED = "changed";

    public static final String COLUMN_NAME_RU = "name_ru";

    public static final String COLUMN_NAME_EN = "name_en";

    public static final String COLUMN_ORIGINAL_NAME = "name_orig";

    public static final String COLUMN_PREVIEW_RU = "preview_ru";

    public static final String COLUMN_PREVIEW_EN = "preview_en";

    public static final String COLUMN_CONTENT_RU = "content_ru";

    public static final String COLUMN_CONTENT_EN = "content_en";

    public static final String COLUMN_SYNOPSIS_RU = "synopsis_ru";

    public static final String COLUMN_SYNOPSIS_EN = "synopsis_en";

    public static final String COLUMN_PARTICIPANTS_RU = "participants_ru";

    public static final String COLUMN_PARTICIPANTS_EN = "participants_en";

    public static final String COLUMN_GENRES_RU = "genres_ru";

    public static final String COLUMN_GENRES_EN = "genres_en";

    public static final String COLUMN_RATE = "rate";

    public static final String COLUMN_FOREIGN_CITY = "city_id";

    public static final String COLUMN_PARENT_CATEGORY = "category_parent_id";

    public static final String COLUMN_FETCHED = "fetched";

    public static final String COLUMN_TICKET_URL = "ticket_url";

    public static final String COLUMN_DELETED = "deleted";

    /**
     * The string primary key has no explicit index flag here.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    public String id;

    @DatabaseField(columnName = COLUMN_CHANGED, dataType = DataType.DATE_LONG)
    public Date changed;

    @DatabaseField(columnName = COLUMN_NAME_EN)
    public String name_en;

    @DatabaseField(columnName = COLUMN_NAME_RU)
    public String name_ru;

    /**
     * This is a single column with no bundle, so setupRelations() never touches it and it keeps
     * whatever was set directly.
     */
    @DatabaseField(columnName = COLUMN_ORIGINAL_NAME)
    public String origname;

    @DatabaseField(columnName = COLUMN_PREVIEW_EN)
    public String preview_en;

    @DatabaseField(columnName = COLUMN_PREVIEW_RU)
    public String preview_ru;

    @DatabaseField(columnName = COLUMN_SYNOPSIS_EN)
    public String synopsis_en;

    @DatabaseField(columnName = COLUMN_SYNOPSIS_RU)
    public String synopsis_ru;

    @DatabaseField(columnName = COLUMN_CONTENT_EN)
    public String content_en;

    @DatabaseField(columnName = COLUMN_CONTENT_RU)
    public String content_ru;

    @DatabaseField(columnName = COLUMN_PARTICIPANTS_EN)
    public String participants_en;

    @DatabaseField(columnName = COLUMN_PARTICIPANTS_RU)
    public String participants_ru;

    @DatabaseField(columnName = COLUMN_GENRES_EN)
    public String genres_en;

    @DatabaseField(columnName = COLUMN_GENRES_RU)
    public String genres_ru;

    /**
     * rate is a primitive double, so an absent value reads as 0.0.
     */
    @DatabaseField(columnName = COLUMN_RATE)
    public double rate;

    @DatabaseField(columnName = COLUMN_TICKET_URL)
    public String ticketurl;

    /**
     * Defaults to false. fetched, below, has no initializer and also starts false.
     */
    @DatabaseField(columnName = COLUMN_DELETED)
    public boolean deleted = false;

    /**
     * Localized values as received; copied into the per-language columns by setupRelations().
     */

    public LocalizationBundle preview;

    public LocalizationBundle name;

    public LocalizationBundle content;

    public LocalizationBundle synopsis;

    public LocalizationBundle participants;

    public LocalizationBundle genres;

    /**
     * Eager, so ORMLite fills it with the media unit rows that point at this event whenever the
     * event is read.
     */
    @ForeignCollectionField(eager = true)
    public Collection<MediaUnit> mediaunits;

    /**
     * This collection has no annotation, so it is never stored.
     */
    public Collection<ObjectConnection> objectconnections;

    @ForeignCollectionField(eager = true)
    public Collection<ObjectConnectionXRef> connectionXRefs;

    /**
     * foreignAutoRefresh reads the full category row, and the city row below, on load. The
     * category column is indexed.
     */
    @DatabaseField(foreign = true, columnName = COLUMN_PARENT_CATEGORY, foreignAutoRefresh = true, index = true)
    public CategoryObject category;

    @DatabaseField(foreign = true, columnName = COLUMN_FOREIGN_CITY, foreignAutoRefresh = true)
    public CityObject city;

    /**
     * The column name defaults to the field name plus _id, and only the parent's id is filled when
     * an event is read.
     */
    @DatabaseField(foreign = true, index = true, foreignAutoRefresh = false)
    public ObjectsByCategoriesOut categoriesOutParent;

    @DatabaseField(columnName = COLUMN_FETCHED)
    public boolean fetched;

    public EventObject() {
    }

    /**
     * A present bundle overwrites both of its columns, nulls included. For example, genres with ru
     * "Drama" and en null leaves genres_en null. A null bundle leaves its columns untouched, so
     * objects read from the database keep their text.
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

        if (this.synopsis != null) {
            this.synopsis_ru = this.synopsis.ru;
            this.synopsis_en = this.synopsis.en;
        }

        if (this.content != null) {
            this.content_ru = this.content.ru;
            this.content_en = this.content.en;
        }

        if (this.participants != null) {
            this.participants_ru = this.participants.ru;
            this.participants_en = this.participants.en;
        }

        if (this.genres != null) {
            this.genres_ru = this.genres.ru;
            this.genres_en = this.genres.en;
        }

        // A null collection is skipped; every unit present gets this event as its parentEvent.
        if (this.mediaunits != null) {
            for (MediaUnit mediaUnit : this.mediaunits) {
                mediaUnit.parentEvent = this;
            }
        }
    }

    /**
     * Returns locale specified *name* field value.
     */
    public String getLocalizedName() {
        // Reads the columns rather than the bundle, so unsaved input shows here only after
        // setupRelations().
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
     * Returns locale specified *participants* field value.
     */
    public String getLocalizedParticipants() {
        return LocaleUtils.selectLocalizedText(this.participants_ru, this.participants_en);
    }

    /**
     * Returns locale specified *synopsis* field value.
     */
    public String getLocalizedSynopsis() {
        return LocaleUtils.selectLocalizedText(this.synopsis_ru, this.synopsis_en);
    }

    /**
     * Returns locale specified *genres* field value.
     */
    public String getLocalizedGenres() {
        return LocaleUtils.selectLocalizedText(this.genres_ru, this.genres_en);
    }

    @Override
    public String toString() {
        // Prints only id and name_ru, e.g. EventObject{id='42', name_ru='Kino'}.
        return "EventObject{" +
                "id='" + id + '\'' +
                ", name_ru='" + name_ru +
                '\'' + '}';
    }
}
