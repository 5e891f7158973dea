/*
 * Persists advert department rows, each with an optional localized title, and defines the trigger
 * that removes a row's title bundle when the row is deleted. AdvertDepartmentSectionDao.save calls
 * save for a section's rows, and save reaches the LocalizationBundle DAO through the same
 * DatabaseHelper lookup.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.AdvertDepartmentRow;
import com.ralberel.mobile.data.LocalizationBundle;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdvertDepartmentRowDao extends BaseDaoImpl<AdvertDepartmentRow, Long> implements IHasTriggers {

    private static final String TRIGGER_DELETE_ADVERT_DEPARTMENT_ROW_ITEM = "delete_advert_department_row_item";

    public AdvertDepartmentRowDao(Class<AdvertDepartmentRow> dataClass) throws SQLException {
        super(dataClass);
    }

    public AdvertDepartmentRowDao(ConnectionSource connectionSource, Class<AdvertDepartmentRow> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public AdvertDepartmentRowDao(ConnectionSource connectionSource, DatabaseTableConfig<AdvertDepartmentRow> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public List<String> getTriggerSqls() {
        // Deleting a row also deletes the bundle whose id equals that row's title_id.
        return Arrays.asList("CREATE TRIGGER " + TRIGGER_DELETE_ADVERT_DEPARTMENT_ROW_ITEM + " AFTER DELETE ON advert_department_row" +
                " BEGIN" +
                " DELETE FROM localization_bundle WHERE id = OLD.title_id;" +
                " END");
    }

    /**
     * A null collection does nothing. Each title bundle is created before its row, so the row's
     * title reference points at an existing bundle. The first SQLException ends the loop and is
     * only logged: rows written before it stay, and later ones are skipped.
     */
    public void save(Collection<AdvertDepartmentRow> collection) {
        if (collection != null) {
            try {
                final DatabaseManager databaseManager = DatabaseManager.getInstance();
                final DatabaseHelper databaseHelper = databaseManager.getDatabaseHelper();
                final Dao<LocalizationBundle, Long> localizationDao = databaseHelper.getLocalizationBundleDao();

                for (AdvertDepartmentRow element : collection) {
                    if (element.title != null) {
                        localizationDao.create(element.title);
                    }
                    create(element);
                }
            } catch (SQLException e) {
                LogUtils.logError(LOGGER, e);
            }
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(AdvertDepartmentRowDao.class);

}
