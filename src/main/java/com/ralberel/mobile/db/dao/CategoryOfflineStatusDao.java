/*
 * Keeps one offline-status row per category and decides which categories need fetching again.
 * getCategoriesToFetch joins statuses to categories with a known viewtype and selects those never
 * fetched or fetched before the category last changed. createOfflineStatusForCategory uses
 * hasStatusForCategory to avoid a second row for the same category. Errors are logged and turned
 * into null, false or 0.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.CategoryOfflineStatus;
import com.ralberel.mobile.data.ViewType;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.ColumnArg;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CategoryOfflineStatusDao extends BaseDaoImpl<CategoryOfflineStatus, Long> {

    private static final Logger LOGGER = LoggerFactory.getLogger(CategoryOfflineStatusDao.class);

    public CategoryOfflineStatusDao(Class<CategoryOfflineStatus> dataClass) throws SQLException {
        super(dataClass);
    }

    public CategoryOfflineStatusDao(ConnectionSource connectionSource, Class<CategoryOfflineStatus> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);
    }

    public CategoryOfflineStatusDao(ConnectionSource connectionSource, DatabaseTableConfig<CategoryOfflineStatus> tableConfig)
            throws SQLException {
        super(connectionSource, tableConfig);
    }

    public List<CategoryOfflineStatus> getCategoriesToFetch() {
        try {
            QueryBuilder<CategoryOfflineStatus, Long> coQb = queryBuilder();
            // A null offline_date marks a category never fetched. ColumnArg compares against
            // category_object.changed in the joined table rather than a literal, so this clause
            // depends on the join added below.
            coQb.where().isNull("offline_date").or().lt("offline_date",
                    new ColumnArg("category_object", "changed"));

            Dao<CategoryObject, Long> categoryObjectDao = DaoManager.createDao(getConnectionSource(), CategoryObject.class);
            QueryBuilder<CategoryObject, Long> query = categoryObjectDao.queryBuilder();
            query.where().in("viewtype", (Object[]) ViewType.values());
            // The viewtype filter is combined with the offline_date condition, restricting results
            // to statuses whose category has a ViewType value.
            coQb.leftJoin(query);

            List<CategoryOfflineStatus> result = coQb.query();

            if (result != null) {
                final List<CategoryOfflineStatus> result2 = new ArrayList<>();
                for (CategoryOfflineStatus categoryOfflineStatus : result) {
                    // Query results carry only the category's foreign id; refresh loads the
                    // remaining category fields before the status is returned.
                    categoryObjectDao.refresh(categoryOfflineStatus.category);
                    result2.add(categoryOfflineStatus);
                }
                return result2;
            }
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return null;
    }

    /**
     * Matches on the category's id. A failed query yields false, so createOfflineStatusForCategory
     * will then attempt the insert.
     */
    public boolean hasStatusForCategory(CategoryObject category) {
        boolean result = false;
        try {
            List<CategoryOfflineStatus> categoryOfflineStatuses = queryForEq("category_id", category.id);
            if (categoryOfflineStatuses != null && !categoryOfflineStatuses.isEmpty()) {
                result = true;
            }
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }

        return result;
    }

    /**
     * Inserts a status only when none exists for this category; the new row sets nothing but the
     * category link.
     */
    public void createOfflineStatusForCategory(CategoryObject category) {
        if (!hasStatusForCategory(category)) {
            final CategoryOfflineStatus categoryOfflineStatus = new CategoryOfflineStatus();
            categoryOfflineStatus.category = category;
            try {
                this.create(categoryOfflineStatus);
            } catch (SQLException e) {
                LogUtils.logError(LOGGER, e);
            }
        }
    }

    /**
     * Swallows the SQLException and reports 0 rows updated, so callers cannot tell a failure from
     * a row that was not found.
     */
    @Override
    public int update(CategoryOfflineStatus data) {
        int result = 0;
        try {
            result = super.update(data);
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }

        return result;
    }
}
