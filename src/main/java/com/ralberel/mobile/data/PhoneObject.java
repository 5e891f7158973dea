/*
 * Stores one phone number of an item with a comment in two languages. The comment arrives as a
 * LocalizationBundle, and setupRelations copies its two texts into the stored columns.
 * getLocalizedComment reads those columns back through LocaleUtils.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.db.dao.PhoneObjectDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = PhoneObject.TABLE_NAME, daoClass = PhoneObjectDao.class)
public class PhoneObject implements Serializable {
    public static final String TABLE_NAME = "phone_object";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NUMBER = "number";
    public static final String COLUMN_COMMENT_RU = "comment_ru";
    public static final String COLUMN_COMMENT_EN = "comment_en";
    public static final String COLUMN_PARENT_ITEM_OBJECT = "parent_item_object";

    /**
     * Indexed foreign key to the owning item, which speeds up lookups of an item's phones.
     */
    @DatabaseField(columnName = COLUMN_PARENT_ITEM_OBJECT,
                   index = true, foreign = true)
    public ItemObject parentItemObject;

    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public long id;

    @DatabaseField(columnName = COLUMN_NUMBER)
    public String number;

    @DatabaseField(columnName = COLUMN_COMMENT_RU)
    public String comment_ru;

    @DatabaseField(columnName = COLUMN_COMMENT_EN)
    public String comment_en;

    /**
     * Carries no DatabaseField annotation, so ORMLite does not store it; it only feeds
     * setupRelations.
     */
    public LocalizationBundle comment;

    /**
     * Chooses between the two stored columns, so it works after a database load even when the
     * bundle is null.
     */
    public String getLocalizedComment() {
        return LocaleUtils.selectLocalizedText(comment_ru, comment_en);
    }

    /**
     * With a null bundle the stored comment columns keep their current values.
     */
    public void setupRelations() {
        if (comment != null) {
            comment_ru = comment.ru;
            comment_en = comment.en;
        }

    }
}
