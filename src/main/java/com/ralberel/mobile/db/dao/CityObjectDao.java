/*
 * Reads and deletes city rows through ORMLite. Deleting a city removes its localization bundles
 * explicitly and, through the trigger from getTriggerSqls, its bundles and media units. The list
 * and lookup methods log any SQLException and return null.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.CityObject;
import com.ralberel.mobile.data.LocalizationBundle;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CityObjectDao extends BaseDaoImpl<CityObject, Long> implements IHasTriggers {

    private static final Logger LOGGER = LoggerFactory.getLogger(CityObjectDao.class);
    /**
     * Name of the trigger built in getTriggerSqls; it must match the name inside that statement.
     */
    public static final String TRIGGER_DELETE_CITY_OBJECT = "delete_city_object";

    public CityObjectDao(ConnectionSource connectionSource, Class<CityObject> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);
    }

    public CityObjectDao(Class<CityObject> dataClass) throws SQLException {
        super(dataClass);
    }

    public CityObjectDao(ConnectionSource connectionSource, DatabaseTableConfig<CityObject> tableConfig)
            throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public List<String> getTriggerSqls() {
        // Fires once per deleted city_object row and removes localization bundles and media units
        // keyed by OLD.id. Bundles are also removed in delete before the row goes.
        return Arrays.asList("CREATE TRIGGER " + TRIGGER_DELETE_CITY_OBJECT + " AFTER DELETE ON city_object BEGIN " +
                "DELETE FROM localization_bundle WHERE city_object_id = OLD.id; " +
                "DELETE FROM media_unit WHERE city_parent_id = OLD.id; " +
                "END");
    }

    /**
     * Deletes the city's localization bundles before removing the city row; media units are left
     * to the trigger.
     */
    @Override
    public int delete(CityObject data) throws SQLException {
        Dao<LocalizationBundle, Long> locBundleDao = DaoManager.createDao(getConnectionSource(),
                LocalizationBundle.class);
        DeleteBuilder<LocalizationBundle, Long> del = locBundleDao.deleteBuilder();
        del.where().eq("city_object_id", data);
        del.delete();
        return super.delete(data);
    }

    /**
     * Returns the cities not marked deleted, in ascending sort_order, or null when the query
     * fails.
     */
    public List<CityObject> getCities() {
        List<CityObject> result = null;
        try {
            QueryBuilder<CityObject, Long> query = queryBuilder();
            query.where().eq("deleted", false);
            query.orderBy("sort_order", true);
            result = query.query();
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return result;
    }

    /**
     * Returns null both when no city has this id and when the lookup fails.
     */
    public CityObject getCityById(long id) {
        CityObject result = null;
        try {
            result = queryForId(id);
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
        return result;
    }
}
