/*
 * ORMLite DAO for CategoryConnection entities keyed by Long that adds no behaviour of its own; all
 * queries and writes come from BaseDaoImpl.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.data.CategoryConnection;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

/**
 * Implements no IHasTriggers, so deleting a row here cascades nothing; the three constructors only
 * forward their arguments to BaseDaoImpl.
 */
public class CategoryConnectionDao extends BaseDaoImpl<CategoryConnection, Long> {

    public CategoryConnectionDao(Class<CategoryConnection> dataClass) throws SQLException {
        super(dataClass);
    }

    public CategoryConnectionDao(ConnectionSource connectionSource, Class<CategoryConnection> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public CategoryConnectionDao(ConnectionSource connectionSource, DatabaseTableConfig<CategoryConnection> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

}
