/*
 * Manages ReviewObject rows keyed by Long. It can rewrite a set of reviews inside one ORMLite
 * batch, and it can list the live reviews that belong to an ObjectReviewsOut parent, newest first.
 * Both methods log database errors instead of throwing them.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.ObjectReviewsOut;
import com.ralberel.mobile.data.ReviewObject;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReviewObjectDao extends BaseDaoImpl<ReviewObject, Long> {
    private static final Logger LOGGER = LoggerFactory.getLogger(ReviewObjectDao.class);

    public ReviewObjectDao(ConnectionSource connectionSource, Class<ReviewObject> dataClass)
            throws
            SQLException {
        super(connectionSource, dataClass);
    }

    public ReviewObjectDao(Class<ReviewObject> dataClass) throws SQLException {
        super(dataClass);
    }

    public ReviewObjectDao(ConnectionSource connectionSource,
                           DatabaseTableConfig<ReviewObject> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * Deletes the given items by id and then inserts them again, so their stored rows match the
     * in-memory objects. For example, items with ids 5 and 7 lose their old rows 5 and 7 and are
     * written fresh. callBatchTasks runs all of this as a single batch. Any exception is logged,
     * and the caller cannot tell that it happened.
     */
    public void replaceReviewItems(final Collection<ReviewObject> items) {
        try {
            callBatchTasks(() -> {
                delete(items);
                for (ReviewObject item : items) {
                    create(item);
                }
                return null;
            });
        } catch (Exception e) {
            LogUtils.logError(LOGGER, e);
        }
    }

    /**
     * Returns null when the query fails and an empty list when nothing matches. The parent object
     * is passed to eq on the foreign column parent_id, so ORMLite compares against its id.
     */
    public List<ReviewObject> getReviewObjectsByReviewsOut(ObjectReviewsOut reviewsOut) {
        List<ReviewObject> result = null;
        try {
            // Sorting on posted in descending order puts the latest reviews first, and rows
            // flagged deleted are left out.
            result =
                    queryBuilder().orderBy("posted", false).where().eq(
                            "parent_id",
                            reviewsOut).and().eq("deleted", false).query();
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return result;
    }
}
