/*
 * ORMLite DAO for CategoryConnectionXRef entities keyed by Long; every query and write is
 * inherited unchanged from BaseDaoImpl.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.data.CategoryConnectionXRef;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

/**
 * Does not implement IHasTriggers, so deleting these rows removes nothing else; the three
 * constructors forward to the matching BaseDaoImpl constructors.
 */
public class CategoryConnectionXRefDao extends BaseDaoImpl<CategoryConnectionXRef, Long> {

    public CategoryConnectionXRefDao(Class<CategoryConnectionXRef> dataClass) throws SQLException {
        super(dataClass);
    }

    public CategoryConnectionXRefDao(ConnectionSource connectionSource, Class<CategoryConnectionXRef> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public CategoryConnectionXRefDao(ConnectionSource connectionSource, DatabaseTableConfig<CategoryConnectionXRef> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

}
