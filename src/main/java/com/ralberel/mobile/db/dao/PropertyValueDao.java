/*
 * Reads and writes PropertyValue rows keyed by Long and can fill in each value's linked service
 * property from its own table. loadServiceProperties gets the ServicePropertyObject DAO from
 * DaoManager on the same connection source, then refreshes each value's property object in place.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.PropertyValue;
import com.ralberel.mobile.data.ServicePropertyObject;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertyValueDao extends BaseDaoImpl<PropertyValue, Long> {
    private static final Logger LOGGER = LoggerFactory.getLogger(PropertyValueDao.class);

    public PropertyValueDao(Class<PropertyValue> dataClass) throws SQLException {
        super(dataClass);
    }

    public PropertyValueDao(ConnectionSource connectionSource, Class<PropertyValue> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);
    }

    public PropertyValueDao(ConnectionSource connectionSource,
                            DatabaseTableConfig<PropertyValue> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * Updates the given objects rather than returning anything. If a single refresh fails, the
     * error is logged and the loop moves to the next value. If the DAO cannot be obtained, nothing
     * is refreshed.
     */
    public void loadServiceProperties(Collection<PropertyValue> values) {
        try {
            // DaoManager caches DAOs per connection source and class. The assignment only works if
            // ServicePropertyObject is configured to use ServicePropertyObjectDao as its DAO
            // class.
            ServicePropertyObjectDao spDao =
                    DaoManager.createDao(getConnectionSource(), ServicePropertyObject.class);
            for (PropertyValue value : values) {
                try {
                    // refresh reloads the referenced row by its id and overwrites the fields of
                    // value.property, so callers holding that object see the loaded data.
                    spDao.refresh(value.property);
                } catch (SQLException e) {
                    LogUtils.logError(LOGGER, e);
                }
            }
        } catch (SQLException e) {
            LogUtils.logError(LOGGER, e);
        }
    }
}
