/*
 * Stores display settings for one object view, including a localized name, colour strings, a
 * sections flag, a change date and eagerly loaded media units. As in ItemObject, the name can
 * arrive as a LocalizationBundle, which is not persisted, and setupRelations copies it into
 * name_ru and name_en while pointing each media unit back at this definition. getLocalizedName
 * reads those flat columns, so it also works on rows loaded from the database.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.db.dao.ObjectViewDefinitionDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

@DatabaseTable(daoClass = ObjectViewDefinitionDao.class, tableName = ObjectViewDefinition.TABLE_NAME)
public class ObjectViewDefinition implements Serializable {
	
	/**
	 * Supplied id rather than a generated one.
	 */
	@DatabaseField(columnName = COLUMN_ID, id = true)
	public long id;
	
	@DatabaseField(columnName = COLUMN_NAME_RU)
    public String name_ru;

	@DatabaseField(columnName = COLUMN_NAME_EN)
    public String name_en;

	/**
	 * Not annotated, so it is never stored or loaded.
	 */
	public LocalizationBundle name;

	@DatabaseField(columnName = COLUMN_SECTIONS)
	public boolean sections;
	
	/**
	 * Colours are kept as plain strings with no parsing or checks here.
	 */
	@DatabaseField(columnName = COLUMN_FONT_COLOR)
	public String fontcolor;
		
	@DatabaseField(columnName = COLUMN_ICON_COLOR)
	public String iconcolor;
		
	@DatabaseField(columnName = COLUMN_BACKGROUND_COLOR)
	public String backgroundcolor;
		
	@DatabaseField(columnName = COLUMN_ARROW_COLOR)
	public String arrowcolor;
		
	@DatabaseField(columnName = COLUMN_WINDOW_TEXT_COLOR)
	public String wintextcolor;
		
	@DatabaseField(columnName = COLUMN_WINDOW_BACKGROUND_COLOR)
	public String winbgcolor;

	@DatabaseField(dataType = DataType.DATE_LONG, columnName = COLUMN_CHANGED)
	public Date changed;

	/**
	 * Loaded together with the definition; the units find it through their
	 * object_view_definition_parent_id column.
	 */
	@ForeignCollectionField(eager = true)
	public Collection<MediaUnit> mediaunits;
	
	public void setupRelations() {
		// A null bundle leaves the existing name columns as they are; otherwise both languages are
		// copied, nulls included.
		if (name != null) {
			this.name_ru = name.ru;
			this.name_en = name.en;
		}
		// Sets each unit's back-reference so that its foreign column points to this definition
		// when it is saved.
		if (mediaunits != null) {
			for(MediaUnit mediaunit : mediaunits)
				mediaunit.parentObjectViewDefinition = this;
		}
	}

	public String getLocalizedName() {
		// Same ru, then en order as the other localized getters.
		return LocaleUtils.selectLocalizedText(name_ru, name_en);
	}
	
	public static final String TABLE_NAME = "object_view_definition";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_NAME_RU = "name_ru";
	public static final String COLUMN_NAME_EN = "name_en";
	public static final String COLUMN_ICON_COLOR = "icon_color";
	public static final String COLUMN_FONT_COLOR = "font_color";
	public static final String COLUMN_BACKGROUND_COLOR = "background_color";
	public static final String COLUMN_ARROW_COLOR = "arrow_color";
	public static final String COLUMN_WINDOW_TEXT_COLOR = "window_text_color";
	public static final String COLUMN_WINDOW_BACKGROUND_COLOR = "window_background_color";
	public static final String COLUMN_SECTIONS = "sections";
	public static final String COLUMN_CHANGED = "changed";
}
