/*
 * Maps one category view definition: names in two languages, display flags, a font colour and
 * media units. name is a transient LocalizationBundle; setupRelations copies its ru and en texts
 * into the two name columns, which are the only ones ORMLite persists, and getLocalizedName later
 * picks between them.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.db.dao.CategoryViewDefinitionDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

@DatabaseTable(daoClass = CategoryViewDefinitionDao.class, tableName = CategoryViewDefinition.TABLE_NAME)
public class CategoryViewDefinition implements Serializable {
    public static final String TABLE_NAME = "category_view_definition";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME_EN = "name_en";
    public static final String COLUMN_NAME_RU = "name_ru";
    public static final String COLUMN_PORTRAIT_AVATAR = "portrait_avatar";
    public static final String COLUMN_FONT_COLOR = "font_color";
    public static final String COLUMN_EXPANDED = "expanded";
    public static final String COLUMN_SECTIONS = "sections";
    public static final String COLUMN_CHANGED = "changed";

    @DatabaseField(columnName = COLUMN_ID, id = true)
    public long id;
    /**
     * The Russian and English names live in separate columns rather than a foreign
     * LocalizationBundle row.
     */
    @DatabaseField(columnName = COLUMN_NAME_RU)
    public String name_ru;
    @DatabaseField(columnName = COLUMN_NAME_EN)
    public String name_en;

    /**
     * Not annotated, so it is never stored; after a load it is null and only name_ru and name_en
     * hold the text.
     */
    public LocalizationBundle name;
    @DatabaseField(columnName = COLUMN_FONT_COLOR)
    public String fontcolor;
    @DatabaseField(columnName = COLUMN_PORTRAIT_AVATAR)
    public boolean portrait_avatar;
    @DatabaseField(columnName = COLUMN_EXPANDED)
    public boolean expanded;
    @DatabaseField(columnName = COLUMN_SECTIONS)
    public boolean sections;
    @DatabaseField(columnName = COLUMN_CHANGED, dataType = DataType.DATE_LONG)
    public Date changed;
    /**
     * Eager, matched through MediaUnit's column that refers back to this definition.
     */
    @ForeignCollectionField(eager = true)
    public Collection<MediaUnit> mediaunits;

    /**
     * Call it while name is still set: the copy is what keeps the names in columns; with name null
     * the existing column values stay.
     */
    public void setupRelations() {
        if (name != null) {
            name_ru = name.ru;
            name_en = name.en;
        }
        if (mediaunits != null) {
            for (MediaUnit mediaUnit : mediaunits) {
                mediaUnit.parentCategoryViewDefinition = this;
            }
        }
    }

    public String getLocalizedName() {
        // LocaleUtils chooses between the two stored names.
        return LocaleUtils.selectLocalizedText(name_ru, name_en);
    }
}
