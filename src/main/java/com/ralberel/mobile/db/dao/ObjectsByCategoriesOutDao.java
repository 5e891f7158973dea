/*
 * Saves ObjectsByCategoriesOut results and reads a stored result back by id. Saving writes the
 * container row first. It then hands the item, discount and event objects the container carries to
 * each entity's own DAO for replacement.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.DiscountObject;
import com.ralberel.mobile.data.EventObject;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.ObjectsByCategoriesOut;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectsByCategoriesOutDao extends BaseDaoImpl<ObjectsByCategoriesOut, Long> {

	private static final Logger LOGGER = LoggerFactory.getLogger(ObjectsByCategoriesOutDao.class);

	public ObjectsByCategoriesOutDao(Class<ObjectsByCategoriesOut> dataClass) throws SQLException {
		super(dataClass);
	}

	public ObjectsByCategoriesOutDao(ConnectionSource connectionSource, Class<ObjectsByCategoriesOut> dataClass)
			throws SQLException {
		super(connectionSource, dataClass);
	}

	public ObjectsByCategoriesOutDao(ConnectionSource connectionSource, DatabaseTableConfig<ObjectsByCategoriesOut> tableConfig)
			throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * createOrUpdate inserts or overwrites the container by id before the children are written. A
	 * null or empty collection skips its DAO, so stored objects of that kind stay as they are. Any
	 * exception is logged and stops the remaining steps.
	 */
	public void saveObjectsByCategoriesOut(ObjectsByCategoriesOut value) {
		try {
			createOrUpdate(value);

			if (value.items != null && !value.items.isEmpty()) {
				Collection<ItemObject> items = value.items;
				// The cast relies on DaoManager returning the DAO class configured for ItemObject.
				ItemObjectDao daoItems = (ItemObjectDao) DaoManager.createDao(this.getConnectionSource(), ItemObject.class);
				daoItems.replaceObjectItems(items);
			}

			if (value.discounts != null && !value.discounts.isEmpty()) {
				Collection<DiscountObject> discounts = value.discounts;
				DiscountObjectDao daoDiscounts = (DiscountObjectDao) DaoManager.createDao(this.getConnectionSource(),
						DiscountObject.class);
				daoDiscounts.replaceDiscountObjects(discounts);
			}

			if (value.events != null && !value.events.isEmpty()) {
				Collection<EventObject> events = value.events;
				EventObjectDao daoEvents = (EventObjectDao) DaoManager.createDao(this.getConnectionSource(), EventObject.class);
				daoEvents.replaceEventObjects(events);
			}
		} catch (Exception e) {
			LogUtils.logError(LOGGER, e);
		}
	}

	/**
	 * queryForId gives null when no row has this id, and a database error also yields null after
	 * logging.
	 */
	public ObjectsByCategoriesOut getObjectsByCategoriesOutById(long id) {
		try {
			return queryForId(id);
		} catch (SQLException e) {
			LogUtils.logError(LOGGER, e);
		}
		return null;
	}
}
