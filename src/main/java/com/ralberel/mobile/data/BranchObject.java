/*
 * Maps one branch, identified by an assigned id, to three eager collections of cross-reference
 * rows for items, discounts and events. setupRelations points every cross-reference back at this
 * branch, and isEmpty reports whether it has any reference at all.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.db.dao.BranchObjectDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

@DatabaseTable(daoClass = BranchObjectDao.class, tableName = BranchObject.TABLE_NAME)
public class BranchObject implements Serializable {
    public static final String TABLE_NAME = "branch";

    public static final String COLUMN_ID = "id";

    @DatabaseField(columnName = COLUMN_ID, id = true)
    public long id;

    @SuppressWarnings("ALL")
    @ForeignCollectionField(eager = true)
    public Collection<BranchItemXRef> items;

    @SuppressWarnings("ALL")
    @ForeignCollectionField(eager = true)
    public Collection<BranchDiscountXRef> discounts;

    @SuppressWarnings("ALL")
    @ForeignCollectionField(eager = true)
    public Collection<BranchEventXRef> events;

    @SuppressWarnings("UnusedDeclaration")
    public void setupRelations() {
        if (items != null) {
            for (BranchItemXRef item : items) {
                item.parentBranch = this;
            }
        }
        if (discounts != null) {
            for (BranchDiscountXRef discount : discounts) {
                discount.parentBranch = this;
            }
        }
        if (events != null) {
            for (BranchEventXRef event : events) {
                event.parentBranch = this;
            }
        }
    }

    /**
     * True only when all three collections are null or empty; one item and no discounts or events
     * gives false.
     */
    public boolean isEmpty() {
        return (items == null || items.isEmpty()) && (discounts == null || discounts.isEmpty()) && (events == null || events.isEmpty());
    }
}
