/*
 * DAO for ServicePropertyObject that clears the property's LocalizationBundle rows whenever the
 * property is deleted. getTriggerSqls supplies an AFTER DELETE trigger on service_property that
 * removes bundles whose parent_service_property_id equals the deleted id. The
 * delete(ServicePropertyObject) override does the same bundle removal explicitly before removing
 * the property row.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.data.LocalizationBundle;
import com.ralberel.mobile.data.ServicePropertyObject;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class ServicePropertyObjectDao extends BaseDaoImpl<ServicePropertyObject, Long> implements
        IHasTriggers {
    /**
     * The name is split across two literals that join to the full trigger name used in the CREATE
     * TRIGGER text.
     */
    public static final String TRIGGER_DELETE_SERVICE_PROPERTY_OBJECT = "delete_service_property" +
            "_object";

    public ServicePropertyObjectDao(ConnectionSource connectionSource,
                                    Class<ServicePropertyObject> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public ServicePropertyObjectDao(Class<ServicePropertyObject> dataClass) throws SQLException {
        super(dataClass);
    }

    public ServicePropertyObjectDao(ConnectionSource connectionSource,
                                    DatabaseTableConfig<ServicePropertyObject> tableConfig) throws
            SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public List<String> getTriggerSqls() {
        return Arrays.asList(
                "CREATE TRIGGER " + TRIGGER_DELETE_SERVICE_PROPERTY_OBJECT + " AFTER DELETE ON " +
                        "service_property BEGIN DELETE FROM localization_bundle WHERE " +
                        "parent_service_property_id = OLD.id; END"
        );
    }

    @Override
    public int delete(ServicePropertyObject data) throws SQLException {
        Dao<LocalizationBundle, ?> dao = DaoManager.createDao(getConnectionSource(), LocalizationBundle
                .class);
        DeleteBuilder<LocalizationBundle, ?> builder = dao.deleteBuilder();
        // The property object is passed for a foreign column, so the match is made on its id.
        builder.where().eq("parent_service_property_id", data);
        builder.delete();
        return super.delete(data);
    }
}
