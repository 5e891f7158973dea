/*
 * Maps one stored entry that groups items, discounts and events under a single category, with a
 * last-changed time for each of the three groups. After the object is filled, setupRelations walks
 * all three child collections, points each child back at this entry and runs the child's own setup
 * hooks. setCategoryParent sets the category both here and on every child already in the
 * collections. A null collection is skipped in both methods.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.db.dao.ObjectsByCategoriesOutDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

/**
 * Rows go to the table named by TABLE_NAME and are accessed through the custom
 * ObjectsByCategoriesOutDao.
 */
@DatabaseTable(tableName = ObjectsByCategoriesOut.TABLE_NAME, daoClass = ObjectsByCategoriesOutDao.class)
public class ObjectsByCategoriesOut implements Serializable {
    public static final String TABLE_NAME = "objectsbycategoriesout";
    public static final String COLUMN_EVENTS_CHANGED = "eventschanged";
    public static final String COLUMN_DISCOUNTS_CHANGED = "discountschanged";
    public static final String COLUMN_ITEMS_CHANGED = "itemschanged";

    /**
     * Primary key supplied by the caller; ORMLite does not generate it here.
     */
    @DatabaseField(id = true)
    public long id;

    /**
     * Lazy foreign collection of item rows whose foreign field refers to this entry.
     */
    @ForeignCollectionField
    public Collection<ItemObject> items;

    @ForeignCollectionField
    public Collection<DiscountObject> discounts;

    @ForeignCollectionField
    public Collection<EventObject> events;

    /**
     * DATE_LONG stores the date as epoch milliseconds in a numeric column.
     */
    @DatabaseField(columnName = COLUMN_ITEMS_CHANGED, dataType = DataType.DATE_LONG)
    public Date itemschanged;

    @DatabaseField(columnName = COLUMN_DISCOUNTS_CHANGED, dataType = DataType.DATE_LONG)
    public Date discountschanged;

    @DatabaseField(columnName = COLUMN_EVENTS_CHANGED, dataType = DataType.DATE_LONG)
    public Date eventschanged;

    /**
     * Stored as the category's id column value, not as a copy of the category.
     */
    @DatabaseField(foreign = true)
    public CategoryObject categoryParent;

    /**
     * Items get four steps each, discounts three and events two; the parent link is assigned
     * before the child's hooks run, so it is already set when they execute.
     */
    public void setupRelations() {
        if (this.items != null) {
            for (ItemObject fld : this.items) {
                fld.categoriesOutParent = this;
                fld.injectLocationValues();
                fld.updateSearchColumn();
                fld.setupRelations();
            }
        }

        if (this.discounts != null) {
            for (DiscountObject fld : this.discounts) {
                fld.categoriesOutParent = this;
                fld.injectLocationValues();
                fld.setupRelations();
            }
        }

        if (this.events != null) {
            for (EventObject fld : this.events) {
                fld.categoriesOutParent = this;
                fld.setupRelations();
            }
        }
    }

    /**
     * Keeps the entry and its children on the same category; children added to the collections
     * later are not updated by this call.
     */
    public void setCategoryParent(CategoryObject cat) {
        this.categoryParent = cat;
        if (this.items != null) {
            for (ItemObject fld : this.items) {
                fld.category = cat;
            }
        }
        if (this.discounts != null) {
            for (DiscountObject fld : this.discounts) {
                fld.category = cat;
            }
        }
        if (this.events != null) {
            for (EventObject fld : this.events) {
                fld.category = cat;
            }
        }
    }
}
