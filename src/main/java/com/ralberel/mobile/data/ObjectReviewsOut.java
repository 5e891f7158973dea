/*
 * Stores the review summary for one item, event or discount: a change date, a count and a lazily
 * loaded collection of ReviewObject rows. The owner columns are nullable but unique, so each
 * object has at most one summary row. setupRelations sets the back-reference on each review before
 * they are saved.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.db.dao.ObjectReviewsOutDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

@DatabaseTable(daoClass = ObjectReviewsOutDao.class, tableName = ObjectReviewsOut.TABLE_NAME)
public class ObjectReviewsOut implements Serializable {

    @DatabaseField(columnName = COLUMN_GEN_ID, generatedId = true)
    public long genId;
    
    /**
     * Stored as epoch milliseconds through DATE_LONG.
     */
    @DatabaseField(dataType = DataType.DATE_LONG, columnName = COLUMN_REVIEWS_CHANGED)
    public Date reviewschanged;

    @DatabaseField(columnName = COLUMN_REVIEWS_COUNT)
    public int reviewscount;

    /**
     * eager = false means the reviews are queried only when this collection is first iterated, not
     * when the summary row is loaded.
     */
    @ForeignCollectionField(eager = false)
    public Collection<ReviewObject> reviews;

    /**
     * unique allows only one row per item id; each owner column is nullable, so a row fills just
     * the one that applies.
     */
    @DatabaseField(canBeNull = true, foreign = true, index = true, unique = true, columnName = COLUMN_ITEM_OBJECT)
    public ItemObject item;

    @DatabaseField(canBeNull = true, foreign = true, index = true, unique = true, columnName = COLUMN_EVENT_OBJECT)
    public EventObject event;

    @DatabaseField(canBeNull = true, foreign = true, index = true, unique = true, columnName = COLUMN_DISCOUNT_OBJECT)
    public DiscountObject discount;
    
    public void setupRelations() {
    	// A null collection is skipped; each review is pointed back at this summary so that its
    	// foreign column is filled when it is saved.
    	if (reviews != null) {
    		for (ReviewObject review : reviews) {
    			review.parent = this;
    		}
    	}
    }

    public static final String TABLE_NAME = "object_reviews_out";
    public static final String COLUMN_GEN_ID = "gen_id";
    public static final String COLUMN_REVIEWS_CHANGED = "reviews_changed";
    public static final String COLUMN_REVIEWS_COUNT = "reviews_count";
    public static final String COLUMN_ITEM_OBJECT = "item_id";
    public static final String COLUMN_EVENT_OBJECT = "event_id";
    public static final String COLUMN_DISCOUNT_OBJECT = "discount_id";
}
