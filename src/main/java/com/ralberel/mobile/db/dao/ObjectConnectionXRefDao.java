/*
 * ORMLite DAO for ObjectConnectionXRef rows keyed by Long, with no queries of its own. Each
 * constructor forwards to BaseDaoImpl, taking the table from class annotations or from an explicit
 * table config.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.data.ObjectConnectionXRef;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public class ObjectConnectionXRefDao extends BaseDaoImpl<ObjectConnectionXRef, Long> {

	/**
	 * Leaves the connection source unset, so setConnectionSource and initialize are needed before
	 * any query.
	 */
	public ObjectConnectionXRefDao(Class<ObjectConnectionXRef> dataClass) throws SQLException {
		super(dataClass);
	}

	public ObjectConnectionXRefDao(ConnectionSource connectionSource, Class<ObjectConnectionXRef> dataClass)
			throws SQLException {
		super(connectionSource, dataClass);
	}

	public ObjectConnectionXRefDao(ConnectionSource connectionSource, DatabaseTableConfig<ObjectConnectionXRef> tableConfig)
			throws SQLException {
		super(connectionSource, tableConfig);
	}
}
