/*
 * Stores ObjectReviewsOut rows together with their review lists; each row is tied to an item,
 * discount or event through a foreign column. The three getters find the row for one object and
 * expect at most one. Saving first deletes the old row for the object through the overridden
 * delete. It then inserts the new row and hands its reviews to ReviewObjectDao for replacement.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.DiscountObject;
import com.ralberel.mobile.data.EventObject;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.ObjectReviewsOut;
import com.ralberel.mobile.data.ReviewObject;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectReviewsOutDao extends BaseDaoImpl<ObjectReviewsOut, Long> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ObjectsByCategoriesOutDao.class);

    public ObjectReviewsOutDao(Class<ObjectReviewsOut> dataClass) throws SQLException {
        super(dataClass);
    }

    public ObjectReviewsOutDao(ConnectionSource connectionSource, Class<ObjectReviewsOut> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);
    }

    public ObjectReviewsOutDao(ConnectionSource connectionSource, DatabaseTableConfig<ObjectReviewsOut> tableConfig)
            throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * Passes the ItemObject itself to queryForEq, and ORMLite matches the foreign column against
     * the object's id. More than one row is logged as an error, yet the first is still returned.
     * No match, or a failure, returns null.
     */
    public ObjectReviewsOut getObjectReviewsOutByItemObject(ItemObject itemObject) {
        try {
            List<ObjectReviewsOut> ref = queryForEq("item_id", itemObject);
            if (ref != null && !ref.isEmpty()) {
                if (ref.size() != 1) {
                    LOGGER.error("Expected 1 item of {}, but queried {}", ObjectReviewsOut.class.getSimpleName(),
                            ref.size());
                }
                return ref.get(0);
            }
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }

        return null;
    }

    /**
     * Same single-row lookup as above, matched through discount_id.
     */
    public ObjectReviewsOut getObjectReviewsOutByDiscountObject(DiscountObject discountObject) {
        try {
            List<ObjectReviewsOut> ref = queryForEq("discount_id", discountObject);
            if (ref != null && !ref.isEmpty()) {
                if (ref.size() != 1) {
                    LOGGER.error("Expected 1 item of {}, but queried {}", ObjectReviewsOut.class.getSimpleName(),
                            ref.size());
                }
                return ref.get(0);
            }
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }

        return null;
    }

    public ObjectReviewsOut getObjectReviewsOutByEventObject(EventObject eventObject) {
        try {
            List<ObjectReviewsOut> ref = queryForEq("event_id", eventObject);
            if (ref != null && !ref.isEmpty()) {
                if (ref.size() != 1) {
                    LOGGER.error("Expected 1 item of {}, but queried {}", ObjectReviewsOut.class.getSimpleName(),
                            ref.size());
                }
                return ref.get(0);
            }
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }

        return null;
    }

    /**
     * Deleting before creating keeps one row per object, so the getters do not meet duplicates. An
     * SQLException at any step skips the remaining steps and is only logged, so a failure after
     * the delete leaves the object with no stored row.
     */
    public void saveObjectReviewsOut(ObjectReviewsOut value) {
        try {
            // delete the old
            delete(value);


            // add the new
            create(value);

            // add the reviews
            ReviewObjectDao daoRev = (ReviewObjectDao) DaoManager.createDao(this.getConnectionSource(), ReviewObject.class);
            // Reviews go to ReviewObjectDao.replaceReviewItems only after the parent row has been
            // created.
            daoRev.replaceReviewItems(value.reviews);
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
    }

    /**
     * With genId 0 the row cannot be found by id, so it is matched through the first non-null
     * link, checked in the order item, discount, event. Any other genId deletes by id through the
     * base class. Returns the number of deleted rows.
     */
    @Override
    public int delete(ObjectReviewsOut data) throws SQLException {
        if (data.genId == 0) {
            DeleteBuilder<ObjectReviewsOut, Long> deleteBuilder = deleteBuilder();
            Where<ObjectReviewsOut, Long> where = deleteBuilder.where();
            if (data.item != null) {
                where.eq("item_id", data.item);
            } else if (data.discount != null) {
                where.eq("discount_id", data.discount);
            } else if (data.event != null) {
                where.eq("event_id", data.event);
            }
            return deleteBuilder.delete();
        } else {
            return super.delete(data);
        }
    }
}
