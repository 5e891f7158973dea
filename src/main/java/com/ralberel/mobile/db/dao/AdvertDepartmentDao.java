/*
 * Stores the single advert department record with its localized title and child sections, and
 * answers simple reads about it. replace deletes the stored department, and the trigger from
 * getTriggerSqls then removes its title bundle and section rows. It then writes the title bundle,
 * the department and the sections, in that order, through DAOs taken from the shared
 * DatabaseHelper. Every method catches SQLException, logs it and returns a default instead of
 * throwing.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.AdvertDepartment;
import com.ralberel.mobile.data.LocalizationBundle;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdvertDepartmentDao extends BaseDaoImpl<AdvertDepartment, Integer> implements IHasTriggers {

    private static final String TRIGGER_DELETE_ADVERT_DEPARTMENT_ITEM = "delete_advert_department_item";

    public AdvertDepartmentDao(Class<AdvertDepartment> dataClass) throws SQLException {
        super(dataClass);
    }

    public AdvertDepartmentDao(ConnectionSource connectionSource, Class<AdvertDepartment> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public AdvertDepartmentDao(ConnectionSource connectionSource, DatabaseTableConfig<AdvertDepartment> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public List<String> getTriggerSqls() {
        // After any department row is deleted, removes the bundle its title_id pointed to and
        // every section whose parent_id equals the deleted id, so replace does not keep stale
        // children.
        return Arrays.asList("CREATE TRIGGER " + TRIGGER_DELETE_ADVERT_DEPARTMENT_ITEM + " AFTER DELETE ON advert_department" +
                " BEGIN" +
                " DELETE FROM localization_bundle WHERE id = OLD.title_id;" +
                " DELETE FROM advert_department_section WHERE parent_id = OLD.id;" +
                " END");
    }

    /**
     * Steps run delete, title, department, sections: the title row exists before the department
     * that refers to it, and sections are saved only after their parent department. A failure is
     * logged and stops at that step; nothing here undoes the earlier steps.
     */
    public void replace(final AdvertDepartment element) {
        try {
            delete(element);
            final DatabaseManager databaseManager = DatabaseManager.getInstance();
            final DatabaseHelper databaseHelper = databaseManager.getDatabaseHelper();
            if (element.title != null) {
                final Dao<LocalizationBundle, Long> localizationBundleDao = databaseHelper.getLocalizationBundleDao();
                localizationBundleDao.create(element.title);
            }

            create(element);

            if (element.sections != null) {
                final AdvertDepartmentSectionDao sectionDao = databaseHelper.getAdvertDepartmentSectionDao();
                sectionDao.save(element.sections);
            }
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
    }

    public boolean hasAdvertisingContacts() {
        boolean result = false;
        try {
            // False when the table is empty or the count query fails.
            result = queryBuilder().countOf() > 0;
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return result;
    }

    public AdvertDepartment getAdvertInfo() {
        AdvertDepartment element = null;
        try {
            List<AdvertDepartment> result = queryForAll();
            if (result != null && !result.isEmpty()) {
                int resultSize = result.size();
                // More than one row is logged as an error, but the first row is still returned; an
                // empty table or a failed query yields null.
                if (resultSize != 1) {
                    LOGGER.error("There are {} items in list, but must be only 1", resultSize);
                }
                element = result.get(0);
            }
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return element;
    }

    public LocalizationBundle getTitle() {
        LocalizationBundle localizationBundle = null;
        try {
            // Reads only the title_id column of at most one row; returns null when there is no
            // department or the query fails.
            AdvertDepartment element = queryBuilder().selectColumns("title_id").limit(1L).queryForFirst();
            localizationBundle = element != null ? element.title : null;
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return localizationBundle;
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(AdvertDepartmentDao.class);

}
