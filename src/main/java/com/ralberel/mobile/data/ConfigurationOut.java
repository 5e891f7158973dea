/*
 * Holds one configuration record: per-section change times and a language list that ORMLite
 * persists in configuration_out, plus in-memory section collections that are not mapped to
 * columns. Once the object is filled, setupRelations() visits the advert department and each
 * non-null collection and calls setupRelations() on every element, so the children are prepared
 * before anything saves them. Dates are saved as long values and the language list as one
 * serialized value.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.db.dao.ConfigurationOutDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = ConfigurationOut.TABLE_NAME, daoClass = ConfigurationOutDao.class)
public class ConfigurationOut implements Serializable {

    public static final String TABLE_NAME = "configuration_out";

    public static final String COLUMN_ID = "id";

    public static final String COLUMN_BRANCHES_CHANGED = "branches_changed";

    public static final String COLUMN_LANGUAGES_CHANGED = "languages_changed";

    public static final String COLUMN_LANGUAGES = "languages";

    public static final String COLUMN_CATEGORIES_CHANGED = "categories_changed";

    public static final String COLUMN_CITIES_CHANGED = "cities_changed";

    public static final String COLUMN_GROUPS_CHANGED = "groups_changed";

    public static final String COLUMN_PROPERTIES_CHANGED = "properties_changed";

    public static final String COLUMN_CATEGORY_VIEW_DEFINITIONS_CHANGED = "category_view_definitions_changed";

    public static final String COLUMN_OBJECT_VIEW_DEFINITION_CHANGED = "object_view_definitions_changed";

    public static final String COLUMN_SHOWTIMES_CHANGED = "showtimes_changed";

    public static final String COLUMN_ADVERT_DEPARTMENT_CHANGED = "advert_department_changed";

    public static final String COLUMN_ADVERT_DEPARTMENT = "advert_department";

    /**
     * The primary key defaults to 1, so every instance saved without changing it targets the same
     * row.
     */
    @DatabaseField(id = true, columnName = COLUMN_ID)
    public long id = 1;

    /**
     * DATE_LONG stores each change time as the Date's millisecond value in a long column; every
     * change-time field below uses the same mapping.
     */
    @DatabaseField(dataType = DataType.DATE_LONG, columnName = COLUMN_BRANCHES_CHANGED)
    public Date brancheschanged;

    @DatabaseField(dataType = DataType.DATE_LONG, columnName = COLUMN_LANGUAGES_CHANGED)
    public Date languageschanged;

    /**
     * SERIALIZABLE writes the whole list as one Java-serialized value, so single languages cannot
     * be queried by column. The field is declared as ArrayList because that type is Serializable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE, columnName = COLUMN_LANGUAGES)
    public ArrayList<String> languages;

    @DatabaseField(dataType = DataType.DATE_LONG, columnName = COLUMN_CATEGORIES_CHANGED)
    public Date categorieschanged;

    @DatabaseField(dataType = DataType.DATE_LONG, columnName = COLUMN_CITIES_CHANGED)
    public Date citieschanged;

    @DatabaseField(dataType = DataType.DATE_LONG, columnName = COLUMN_GROUPS_CHANGED)
    public Date groupschanged;

    @DatabaseField(dataType = DataType.DATE_LONG, columnName = COLUMN_PROPERTIES_CHANGED)
    public Date propertieschanged;

    @DatabaseField(dataType = DataType.DATE_LONG, columnName = COLUMN_CATEGORY_VIEW_DEFINITIONS_CHANGED)
    public Date catviewdefinitionschanged;

    @DatabaseField(dataType = DataType.DATE_LONG, columnName = COLUMN_OBJECT_VIEW_DEFINITION_CHANGED)
    public Date objviewdefinitionschanged;

    @DatabaseField(dataType = DataType.DATE_LONG, columnName = COLUMN_SHOWTIMES_CHANGED)
    public Date showtimeschanged;

    @DatabaseField(columnName = COLUMN_ADVERT_DEPARTMENT_CHANGED, dataType = DataType.DATE_LONG)
    public Date advertdepartmentchanged;

    /**
     * Only the department's id goes into this column. Without foreignAutoRefresh, a row read back
     * yields a department object with just its id set.
     */
    @DatabaseField(columnName = COLUMN_ADVERT_DEPARTMENT, foreign = true)
    public AdvertDepartment advertdepartment;

    /**
     * This collection and the ones below have no ORMLite annotation. They are never written to
     * configuration_out and stay null on an object read from the database.
     */
    public Collection<BranchObject> branches;

    public Collection<CategoryObject> categories;

    public Collection<CityObject> cities;

    public Collection<ServiceGroupObject> groups;

    public Collection<ServicePropertyObject> properties;

    public Collection<ShowTimeObject> showtimes;

    public Collection<CategoryViewDefinition> catviewdefinitions;

    public Collection<ObjectViewDefinition> objviewdefinitions;

    /**
     * Each section is guarded by a null check, so a section missing from the data is skipped and
     * an empty collection does nothing. Children are visited in a fixed order: categories first,
     * the department between properties and branches, and showtimes last.
     */
    public void setupRelations() {
        if (this.categories != null) {
            for (final CategoryObject category : this.categories) {
                category.setupRelations();
            }
        }

        if (this.cities != null) {
            for (final CityObject city : this.cities) {
                city.setupRelations();
            }
        }

        if (this.groups != null) {
            for (final ServiceGroupObject group : this.groups) {
                group.setupRelations();
            }
        }

        if (this.properties != null) {
            for (final ServicePropertyObject property : this.properties) {
                property.setupRelations();
            }
        }

        if (this.advertdepartment != null) {
            this.advertdepartment.setupRelations();
        }

        if (this.branches != null) {
            for (final BranchObject branch : this.branches) {
                branch.setupRelations();
            }
        }

        if (this.catviewdefinitions != null) {
            for (CategoryViewDefinition categoryViewDefinition : this.catviewdefinitions) {
                categoryViewDefinition.setupRelations();
            }
        }

        if (this.objviewdefinitions != null) {
            for (ObjectViewDefinition objectViewDefinition : this.objviewdefinitions) {
                objectViewDefinition.setupRelations();
            }
        }

        if (this.showtimes != null) {
            for (ShowTimeObject show : this.showtimes) {
                show.setupRelations();
            }
        }
    }

}
