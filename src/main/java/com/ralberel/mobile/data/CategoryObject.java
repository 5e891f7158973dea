/*
 * Maps one category in a tree: each CategoryObject may point at a parent CategoryObject and lists
 * its children through the same parent_category_id column. Three LocalizationBundle fields hold
 * its texts, and it owns cities, media units and connection cross-references. setupRelations sets
 * the back-references on the bundles, cities and media units; equality and hashing rest on id
 * alone.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.db.json.JsonString;
import com.ralberel.mobile.db.dao.CategoryObjectDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

@DatabaseTable(daoClass = CategoryObjectDao.class, tableName = CategoryObject.TABLE_NAME)
public class CategoryObject implements Serializable {
    public static final String TABLE_NAME = "category_object";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PARENT_CATEGORY = "parent_category_id";
    public static final String COLUMN_TYPE_ID = "type_id";
    public static final String COLUMN_SORT_ORDER = "sort_order";
    public static final String COLUMN_VIEWTYPE = "viewtype";
    public static final String COLUMN_EXTRAS = "extras";
    public static final String COLUMN_FOREIGN_NAME = "name_id";
    public static final String COLUMN_FOREIGN_TAGS = "tags_id";
    public static final String COLUMN_LINKED_NAME = "linked_name_id";
    public static final String COLUMN_DELETED = "deleted";
    public static final String COLUMN_MAP = "map";
    public static final String COLUMN_SORT = "sort";
    public static final String COLUMN_CHANGED = "changed";
    public static final String COLUMN_STANDBY = "standby";
    public static final String COLUMN_DISCOUNT_COUNT = "discount_count";
    public static final String COLUMN_FULL_NAME = "full_name";

    /**
     * Boxed Long but marked non-null; equals and hashCode dereference it, so it must be set before
     * an instance goes into a hash-based collection.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true, canBeNull = false)
    public Long id;
    /**
     * Self-reference that stores only the parent id and is not auto-refreshed, so after a load
     * parent holds just its id.
     */
    @DatabaseField(columnName = COLUMN_PARENT_CATEGORY, foreign = true, index = true)
    public CategoryObject parent;
    @DatabaseField(columnName = COLUMN_TYPE_ID)
    public int type_id;
    @DatabaseField(columnName = COLUMN_SORT_ORDER)
    public int sort_order;
    @DatabaseField(columnName = COLUMN_VIEWTYPE)
    public ViewType viewtype;
    @DatabaseField(columnName = COLUMN_EXTRAS)
    public JsonString extras;
    /**
     * Not eager, so ORMLite gives a lazy collection of children matched by parent_category_id,
     * read only when iterated.
     */
    @SuppressWarnings("ALL")
    @ForeignCollectionField
    public Collection<CategoryObject> childs;
    /**
     * Eager, so the join rows are loaded with the category; each holds only the connection's id,
     * as that field is not auto-refreshed.
     */
    @SuppressWarnings("ALL")
    @ForeignCollectionField(eager = true)
    public Collection<CategoryConnectionXRef> connectionXRefs;
    /**
     * Carries no database annotation, so it is neither stored nor loaded by ORMLite, and
     * setupRelations leaves it alone.
     */
    public Collection<CategoryConnection> categoryconnections;
    @SuppressWarnings("ALL")
    @ForeignCollectionField
    public Collection<CityId> cities;
    @SuppressWarnings("ALL")
    @ForeignCollectionField(eager = true)
    public Collection<MediaUnit> mediaunits;
    /**
     * Auto-refreshed, so loading a category also reads its name, tags and linked name bundles.
     */
    @DatabaseField(columnName = COLUMN_FOREIGN_NAME, foreign = true, foreignAutoRefresh = true)
    public LocalizationBundle name;
    @DatabaseField(columnName = COLUMN_FOREIGN_TAGS, foreign = true, foreignAutoRefresh = true)
    public LocalizationBundle tags;
    @DatabaseField(columnName = COLUMN_LINKED_NAME, foreign = true, foreignAutoRefresh = true)
    public LocalizationBundle linkedname;
    @DatabaseField(columnName = COLUMN_DELETED)
    public boolean deleted;
    @DatabaseField(columnName = COLUMN_MAP)
    public boolean map;
    @DatabaseField(columnName = COLUMN_SORT)
    public boolean sort;
    /**
     * DATE_LONG keeps the date as a number of milliseconds in a long column.
     */
    @DatabaseField(columnName = COLUMN_CHANGED, dataType = DataType.DATE_LONG)
    public Date changed;
    @DatabaseField(columnName = COLUMN_STANDBY)
    public boolean standby;
    @DatabaseField(columnName = COLUMN_DISCOUNT_COUNT)
    public int discountscount;
    @DatabaseField(columnName = COLUMN_FULL_NAME)
    public boolean fullname;

    @SuppressWarnings("UnusedDeclaration")
    public void setupRelations() {
        if (name != null) {
            name.parentCategory = this;
        }
        if (tags != null) {
            tags.parentCategory = this;
        }
        if (linkedname != null) {
            linkedname.parentCategory = this;
        }
        if (cities != null) {
            for (CityId city : cities) {
                city.parentCategory = this;
            }
        }
        if (mediaunits != null) {
            for (MediaUnit mediaUnit : mediaunits) {
                mediaUnit.parentCategory = this;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        CategoryObject other = (CategoryObject) o;
        // Two instances loaded separately for the same row compare equal, since only id is
        // compared.
        return id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing id alone, so equal categories land in the same bucket.
        return id.hashCode();
    }

    @Override
    public String toString() {
        // parent is printed through its own toString, so the text nests up the parent chain.
        return "CategoryObject{" +
                "id=" + id +
                ", parent=" + parent +
                ", name=" + name +
                ", changed=" + changed +
                ", viewtype=" + viewtype +
                ", deleted=" + deleted +
                '}';
    }
}
