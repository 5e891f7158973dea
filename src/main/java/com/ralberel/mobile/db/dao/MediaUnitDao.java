/*
 * ORMLite DAO for MediaUnit rows keyed by Long. Beyond the inherited CRUD calls, it offers one
 * joined query that streams media units targeting avatars whose linked ItemObject is not flagged
 * deleted.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.MediaUnit;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MediaUnitDao extends BaseDaoImpl<MediaUnit, Long> {

	private static final Logger LOGGER = LoggerFactory.getLogger(MediaUnitDao.class);

	public MediaUnitDao(Class<MediaUnit> dataClass) throws SQLException {
		super(dataClass);
	}

	public MediaUnitDao(ConnectionSource connectionSource, Class<MediaUnit> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public MediaUnitDao(ConnectionSource connectionSource, DatabaseTableConfig<MediaUnit> tableConfig)
			throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * Returns an open, cursor-backed iterator that the caller must close. On SQLException the
	 * error is logged and null comes back, so callers must check for null.
	 */
	public CloseableIterator<MediaUnit> getAvatarsForAllItemObjects() {
		CloseableIterator<MediaUnit> iterator = null;
		try {
			QueryBuilder<MediaUnit, Long> mmmBuilder = queryBuilder();
			mmmBuilder.where().eq("target", "avatar");

			QueryBuilder<ItemObject, ?> objotems = DaoManager.createDao(getConnectionSource(), ItemObject.class)
					.queryBuilder();
			objotems.where().eq("deleted", false);

			// Joining adds the ItemObject filter to the media unit query, so in one SQL statement
			// only avatars of undeleted items match.
			mmmBuilder.join(objotems);
			iterator = mmmBuilder.iterator();
		} catch (SQLException e) {
			LogUtils.logError(LOGGER, e);
		}
		return iterator;
	}
}
