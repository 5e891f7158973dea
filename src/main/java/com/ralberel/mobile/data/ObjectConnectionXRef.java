/*
 * Join table that links one ObjectConnection to an item, an event or a discount, each through a
 * nullable, indexed foreign column. All four links use foreignAutoRefresh, so loading a row also
 * loads the connected objects. ItemObject holds these rows as an eager collection.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.db.dao.ObjectConnectionXRefDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(daoClass = ObjectConnectionXRefDao.class, tableName = ObjectConnectionXRef.TABLE_NAME)
public class ObjectConnectionXRef implements Serializable {
	
	/**
	 * Generated key; the rows have no natural id of their own.
	 */
	@DatabaseField(generatedId = true, columnName = COLUMN_ID)
	public long genId;
	
	@DatabaseField(foreign = true, foreignAutoRefresh = true, index = true, canBeNull = true, columnName = COLUMN_ITEM)
	public ItemObject item;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, index = true, canBeNull = true, columnName = COLUMN_EVENT)
	public EventObject event;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, index = true, canBeNull = true, columnName = COLUMN_DISCOUNT)
	public DiscountObject discount;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, index = true, canBeNull = true, columnName = COLUMN_CONNECTION)
	public ObjectConnection connection;
	
	/**
	 * No-argument constructor required by ORMLite.
	 */
	public ObjectConnectionXRef() {}
	
	public static final String TABLE_NAME = "object_connection_xref";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_ITEM = "item";
	public static final String COLUMN_EVENT = "event";
	public static final String COLUMN_DISCOUNT = "discount";
	public static final String COLUMN_CONNECTION = "connection";
}
