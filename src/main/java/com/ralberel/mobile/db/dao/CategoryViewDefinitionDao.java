/*
 * Data access for category view definitions; its only addition to ORMLite's default behaviour is a
 * trigger that deletes the media units owned by a definition when that definition row is deleted.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.data.CategoryViewDefinition;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class CategoryViewDefinitionDao extends BaseDaoImpl<CategoryViewDefinition, Long> implements IHasTriggers {
    /**
     * Name of the trigger built in getTriggerSqls; it must match the name inside that statement.
     */
    public static final String TRIGGER_DELETE_CATEGORY_VIEW_DEFINITION = "delete_category_view_definition";

    public CategoryViewDefinitionDao(Class<CategoryViewDefinition> dataClass)
            throws SQLException {
        super(dataClass);
    }

    public CategoryViewDefinitionDao(ConnectionSource connectionSource, Class<CategoryViewDefinition> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);
    }

    public CategoryViewDefinitionDao(ConnectionSource connectionSource, DatabaseTableConfig<CategoryViewDefinition> tableConfig)
            throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public List<String> getTriggerSqls() {
        // Runs once per deleted category_view_definition row and removes the media_unit rows whose
        // category_view_definition_parent_id equals OLD.id.
        return Arrays.asList("CREATE TRIGGER " + TRIGGER_DELETE_CATEGORY_VIEW_DEFINITION + " AFTER DELETE ON category_view_definition BEGIN " +
                "DELETE FROM media_unit WHERE category_view_definition_parent_id = OLD.id; " +
                "END");
    }
}
