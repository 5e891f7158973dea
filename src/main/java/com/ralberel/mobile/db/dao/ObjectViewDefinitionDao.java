/*
 * DAO for ObjectViewDefinition rows. Through IHasTriggers, it also supplies the SQL for a trigger
 * that cascades deletions to the media_unit table.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.data.ObjectViewDefinition;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class ObjectViewDefinitionDao extends BaseDaoImpl<ObjectViewDefinition, Long> implements IHasTriggers {

	/**
	 * Name used in the CREATE TRIGGER statement; creating a trigger under a name that already
	 * exists fails.
	 */
	public final static String TRIGGER_DELETE_OBJECT_VIEW_DEFINITION = "delete_object_view_definition";

	public ObjectViewDefinitionDao(Class<ObjectViewDefinition> dataClass) throws SQLException {
		super(dataClass);
	}

	public ObjectViewDefinitionDao(ConnectionSource connectionSource, Class<ObjectViewDefinition> dataClass)
			throws SQLException {
		super(connectionSource, dataClass);
	}

	public ObjectViewDefinitionDao(ConnectionSource connectionSource, DatabaseTableConfig<ObjectViewDefinition> tableConfig)
			throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * The trigger runs for each deleted row and reads that row's id as OLD.id. Deleting definition
	 * 7 removes every media_unit row whose object_view_definition_parent_id is 7.
	 */
	@Override
	public List<String> getTriggerSqls() {
		// removes the media units of a deleted view definition
		return Arrays.asList(new String[] { "CREATE TRIGGER " + TRIGGER_DELETE_OBJECT_VIEW_DEFINITION
				+ " AFTER DELETE ON object_view_definition BEGIN "
				+ "DELETE FROM media_unit WHERE object_view_definition_parent_id = OLD.id; "
				+ "END" });
	}
}
