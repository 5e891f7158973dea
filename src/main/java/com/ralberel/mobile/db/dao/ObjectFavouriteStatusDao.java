/*
 * Keeps a favourite flag for items, discounts and events in ObjectFavouriteStatus rows; each row
 * written here links through one of the item_id, discount_id or event_id columns. The
 * is...Favourite methods read the flag of the first matching row. The set...Favourite methods
 * update that row or create one. The getFavorite...Ids methods collect the ids of all objects
 * currently flagged. Every method swallows SQLException: reads then answer false or null, and
 * writes log the error and return.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.DiscountObject;
import com.ralberel.mobile.data.EventObject;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.ObjectFavouriteStatus;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectFavouriteStatusDao extends BaseDaoImpl<ObjectFavouriteStatus, Long> {

	private static final Logger LOGGER = LoggerFactory.getLogger(ObjectFavouriteStatusDao.class);

	public ObjectFavouriteStatusDao(Class<ObjectFavouriteStatus> dataClass) throws SQLException {
		super(dataClass);
	}

	public ObjectFavouriteStatusDao(ConnectionSource connectionSource, Class<ObjectFavouriteStatus> dataClass)
			throws SQLException {
		super(connectionSource, dataClass);
	}

	public ObjectFavouriteStatusDao(ConnectionSource connectionSource, DatabaseTableConfig<ObjectFavouriteStatus> tableConfig)
			throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * Looks up by the item's id. With no row, or on a database error, the answer is false, so an
	 * object never marked reads as not favourite. itemObject must not be null.
	 */
	public boolean isItemFavourite(ItemObject itemObject) {
		try {
			List<ObjectFavouriteStatus> faStats = queryForEq("item_id", itemObject.id);
			if (faStats != null && !faStats.isEmpty()) {
				return faStats.get(0).favourite;
			}
		} catch (SQLException e) {
			LogUtils.logError(LOGGER, e);
		}
		return false;
	}

	/**
	 * Upsert: if a row exists for the item, the first one gets the new flag; otherwise a new row
	 * linking the item is created. For example, calling it with (x, true) and then (x, false)
	 * leaves one row holding false.
	 */
	public void setItemFavourite(ItemObject object, boolean favourite) {
		try {
			List<ObjectFavouriteStatus> faStats = queryForEq("item_id", object.id);
			if (faStats != null && !faStats.isEmpty()) {
				ObjectFavouriteStatus status = faStats.get(0);
				status.favourite = favourite;
				update(status);
			} else {
				ObjectFavouriteStatus status = new ObjectFavouriteStatus();
				status.item = object;
				status.favourite = favourite;
				create(status);
			}
		} catch (SQLException e) {
			LogUtils.logError(LOGGER, e);
		}
	}

	/**
	 * Same lookup as isItemFavourite, keyed on discount_id.
	 */
	public boolean isDiscountFavourite(DiscountObject discountObject) {
		try {
			List<ObjectFavouriteStatus> faStats = queryForEq("discount_id", discountObject.id);
			if (faStats != null && !faStats.isEmpty()) {
				return faStats.get(0).favourite;
			}
		} catch (SQLException e) {
			LogUtils.logError(LOGGER, e);
		}
		return false;
	}

	/**
	 * Delegates to the String overload, so both forms query event_id with the event's id.
	 */
	public boolean isEventFavourite(EventObject eventObject) {
		return isEventFavourite(eventObject.id);
	}

	public boolean isEventFavourite(String eventObjectId) {
		try {
			List<ObjectFavouriteStatus> faStats = queryForEq("event_id", eventObjectId);
			if (faStats != null && !faStats.isEmpty()) {
				return faStats.get(0).favourite;
			}
		} catch (SQLException e) {
			LogUtils.logError(LOGGER, e);
		}
		return false;
	}

	/**
	 * Same upsert as setItemFavourite, with the new row linked through discount.
	 */
	public void setDiscountFavourite(DiscountObject object, boolean favourite) {
		try {
			List<ObjectFavouriteStatus> faStats = queryForEq("discount_id", object.id);
			if (faStats != null && !faStats.isEmpty()) {
				ObjectFavouriteStatus status = faStats.get(0);
				status.favourite = favourite;
				update(status);
			} else {
				ObjectFavouriteStatus status = new ObjectFavouriteStatus();
				status.discount = object;
				status.favourite = favourite;
				create(status);
			}
		} catch (SQLException e) {
			LogUtils.logError(LOGGER, e);
		}
	}

	public void setEventFavourite(EventObject object, boolean favourite) {
		try {
			List<ObjectFavouriteStatus> faStats = queryForEq("event_id", object.id);
			if (faStats != null && !faStats.isEmpty()) {
				ObjectFavouriteStatus status = faStats.get(0);
				status.favourite = favourite;
				update(status);
			} else {
				ObjectFavouriteStatus status = new ObjectFavouriteStatus();
				status.event = object;
				status.favourite = favourite;
				create(status);
			}
		} catch (SQLException e) {
			LogUtils.logError(LOGGER, e);
		}
	}

	/**
	 * Selects rows flagged true that link an item and maps each to the linked item's id. Rows
	 * {true, item A}, {false, item B} and {true, discount D} give ["A"]. No match, or a database
	 * error, yields null, never an empty list.
	 */
	public List<String> getFavoriteUnitIds() {
		List<String> list = null;
		try {
			QueryBuilder<ObjectFavouriteStatus, Long> builder = queryBuilder();
			builder.where().eq("favourite", true).and().isNotNull("item_id");
			List<ObjectFavouriteStatus> temp = builder.query();
			if (temp != null) {
				list = new ArrayList<>();
				for (ObjectFavouriteStatus o : temp) {
					list.add(o.item.id);
				}
				if (list.isEmpty())
					list = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Works as getFavoriteUnitIds but over discount links; an empty result also becomes null.
	 */
	public List<String> getFavoriteDiscountIds() {
		List<String> list = null;
		try {
			QueryBuilder<ObjectFavouriteStatus, Long> builder = queryBuilder();
			builder.where().eq("favourite", true).and().isNotNull("discount_id");
			List<ObjectFavouriteStatus> temp = builder.query();
			if (temp != null) {
				list = new ArrayList<>();
				for (ObjectFavouriteStatus o : temp) {
					list.add(o.discount.id);
				}
				if (list.isEmpty())
					list = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Works as getFavoriteUnitIds but over event links, reading each linked event's id.
	 */
	public List<String> getFavoriteEventIds() {
		List<String> list = null;
		try {
			QueryBuilder<ObjectFavouriteStatus, Long> builder = queryBuilder();
			builder.where().eq("favourite", true).and().isNotNull("event_id");
			List<ObjectFavouriteStatus> temp = builder.query();
			if (temp != null) {
				list = new ArrayList<>();
				for (ObjectFavouriteStatus o : temp) {
					list.add(o.event.id);
				}
				if (list.isEmpty())
					list = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}
}
