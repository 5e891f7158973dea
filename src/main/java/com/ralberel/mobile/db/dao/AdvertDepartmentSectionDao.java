/*
 * Persists advert department sections, the middle level of a department, section, row tree. save
 * walks the sections, writing each title bundle, then the section, then handing its rows to
 * AdvertDepartmentRowDao.save. The trigger from getTriggerSqls removes a deleted section's title
 * bundle and its rows by parent_id. AdvertDepartmentDao.replace calls save after writing the
 * parent department.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.AdvertDepartmentSection;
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

public class AdvertDepartmentSectionDao extends BaseDaoImpl<AdvertDepartmentSection, Long> implements IHasTriggers {

    private static final String TRIGGER_DELETE_ADVERT_DEPARTMENT_SECTION_ITEM = "delete_advert_department_section_item";

    public AdvertDepartmentSectionDao(Class<AdvertDepartmentSection> dataClass) throws SQLException {
        super(dataClass);
    }

    public AdvertDepartmentSectionDao(ConnectionSource connectionSource, Class<AdvertDepartmentSection> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public AdvertDepartmentSectionDao(ConnectionSource connectionSource, DatabaseTableConfig<AdvertDepartmentSection> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public List<String> getTriggerSqls() {
        // When a section is deleted, removes the bundle at OLD.title_id and every
        // advert_department_row whose parent_id is the section id.
        return Arrays.asList("CREATE TRIGGER " + TRIGGER_DELETE_ADVERT_DEPARTMENT_SECTION_ITEM + " AFTER DELETE ON advert_department_section" +
                " BEGIN" +
                " DELETE FROM localization_bundle WHERE id = OLD.title_id;" +
                " DELETE FROM advert_department_row WHERE parent_id = OLD.id;" +
                " END");
    }

    /**
     * A null collection does nothing. For each section the order is title, section, rows, so rows
     * are created only after their parent section exists. Errors inside
     * AdvertDepartmentRowDao.save are logged there and do not stop this loop. An SQLException
     * raised here is logged and skips the remaining sections.
     */
    public void save(Collection<AdvertDepartmentSection> collection) {
        if (collection != null) {
            try {
                final DatabaseManager databaseManager = DatabaseManager.getInstance();
                final DatabaseHelper databaseHelper = databaseManager.getDatabaseHelper();
                final Dao<LocalizationBundle, Long> localizationDao = databaseHelper.getLocalizationBundleDao();

                for (AdvertDepartmentSection element : collection) {
                    if (element.title != null) {
                        localizationDao.create(element.title);
                    }
                    create(element);

                    if (element.rows != null) {
                        final AdvertDepartmentRowDao departmentRowDao = databaseHelper.getAdvertDepartmentRowDao();
                        departmentRowDao.save(element.rows);
                    }
                }
            } catch (SQLException e) {
                LogUtils.logError(LOGGER, e);
            }
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(AdvertDepartmentSectionDao.class);

}
