/*
 * Persists a favourite flag for one discount, event or item, each referenced through an indexed
 * foreign column. The links have no foreignAutoRefresh, so a loaded row carries only the ids of
 * its targets.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.db.dao.ObjectFavouriteStatusDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = ObjectFavouriteStatusDao.class, tableName = ObjectFavouriteStatus.TABLE_NAME)
public class ObjectFavouriteStatus {
	
	/**
	 * Generated by the database on insert.
	 */
	@DatabaseField(columnName = COLUMN_ID, generatedId = true)
	public long id;
	
	@DatabaseField(columnName = COLUMN_PARENT_DISCOUNT, foreign = true, index = true)
	public DiscountObject discount;
	
	@DatabaseField(columnName = COLUMN_PARENT_EVENT, foreign = true, index = true)
	public EventObject event;
	
	@DatabaseField(columnName = COLUMN_PARENT_ITEM, foreign = true, index = true)
	public ItemObject item;
	
	/**
	 * Stored as a boolean column; false is the Java default for new rows.
	 */
	@DatabaseField(columnName = COLUMN_FAVOURITE)
	public boolean favourite;
	
	public static final String TABLE_NAME = "object_favourite_status";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_PARENT_DISCOUNT = "discount_id";
	public static final String COLUMN_PARENT_EVENT = "event_id";
	public static final String COLUMN_PARENT_ITEM = "item_id";
	public static final String COLUMN_FAVOURITE = "favourite";

}
