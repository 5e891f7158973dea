/*
 * Stores one connection entry with a supplied id, a type code, a sort order, an optional URL and
 * links to a view definition and a branch. Both links use foreignAutoRefresh, so loading a
 * connection also loads its full view definition and branch rows.
 */
package com.ralberel.mobile.data;

import com.ralberel.mobile.db.dao.ObjectConnectionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(daoClass = ObjectConnectionDao.class, tableName = ObjectConnection.TABLE_NAME)
public class ObjectConnection implements Serializable {
	
	/**
	 * id = true means the id is supplied rather than generated.
	 */
	@DatabaseField(columnName = COLUMN_ID, id = true)
	public long id;
	
	@DatabaseField(columnName = COLUMN_OBJECT_VIEW_DEFINITION, foreign = true, foreignAutoRefresh = true, index = true)
	public ObjectViewDefinition objviewdefinition;
	
	@DatabaseField(columnName = COLUMN_CONNECTION_TYPE)
	public int type;

	/**
	 * A long value, presumably compared when connections are ordered; nothing in this class sorts
	 * by it.
	 */
	@DatabaseField(columnName = COLUMN_SORT_ORDER)
	public long sortorder;

	@DatabaseField(columnName = COLUMN_BRANCH, foreign = true, foreignAutoRefresh = true, index = true)
	public BranchObject branch;

	@DatabaseField(columnName = COLUMN_URL)
	public String url;
	
	public static final String TABLE_NAME = "object_connection";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_OBJECT_VIEW_DEFINITION = "object_view_definition_id";
	public static final String COLUMN_CONNECTION_TYPE = "connection_type";
	public static final String COLUMN_SORT_ORDER = "sort_order";
	public static final String COLUMN_BRANCH = "branch_id";
	public static final String COLUMN_URL = "url";
	
}
