/*
 * Keeps a published flag for each object id, stored in ReviewStatus rows whose primary key is that
 * String id. Writes are upserts, and reads fall back to false, so callers always get a boolean.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.ReviewStatus;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReviewStatusDao extends BaseDaoImpl<ReviewStatus, String> {
    private static final Logger LOGGER = LoggerFactory.getLogger(ReviewStatusDao.class);

    public ReviewStatusDao(ConnectionSource connectionSource, Class<ReviewStatus> dataClass)
            throws
            SQLException {
        super(connectionSource, dataClass);
    }

    public ReviewStatusDao(Class<ReviewStatus> dataClass) throws SQLException {
        super(dataClass);
    }

    public ReviewStatusDao(ConnectionSource connectionSource,
                           DatabaseTableConfig<ReviewStatus> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * createOrUpdate inserts a row when the id is new and updates it otherwise, so repeated calls
     * leave one row per objectId. A failure is only logged.
     */
    public void markReviewPublished(String objectId) {
        ReviewStatus status = new ReviewStatus();
        status.objectId = objectId;
        status.published = true;
        try {
            createOrUpdate(status);
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
    }

    /**
     * Returns false when no row exists for the id, and also when the lookup throws. For example,
     * an id that was never marked gives false.
     */
    public boolean isReviewPublished(String objectId) {
        try {
            ReviewStatus status = queryForId(objectId);
            if (status != null) {
                return status.published;
            }
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return false;
    }
}
