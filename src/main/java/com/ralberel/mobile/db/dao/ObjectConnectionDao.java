/*
 * ORMLite DAO for ObjectConnection rows keyed by Long that adds nothing to BaseDaoImpl. The
 * constructors only choose where the connection source and table mapping come from.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.data.ObjectConnection;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public class ObjectConnectionDao extends BaseDaoImpl<ObjectConnection, Long> {

    /**
     * With no connection source, setConnectionSource and initialize must be called before the DAO
     * is used.
     */
    public ObjectConnectionDao(Class<ObjectConnection> dataClass) throws SQLException {
        super(dataClass);
    }

    public ObjectConnectionDao(ConnectionSource connectionSource, Class<ObjectConnection> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);
    }

    public ObjectConnectionDao(ConnectionSource connectionSource, DatabaseTableConfig<ObjectConnection> tableConfig)
            throws SQLException {
        super(connectionSource, tableConfig);
    }
}
