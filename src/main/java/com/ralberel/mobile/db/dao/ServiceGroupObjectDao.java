/*
 * DAO for ServiceGroupObject that removes a group's LocalizationBundle rows along with the group.
 * The removal is expressed twice. It is SQL trigger text offered through IHasTriggers, which fires
 * after a service_group row is deleted. It is also an explicit delete of the bundles when a single
 * object is deleted through this DAO.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.data.LocalizationBundle;
import com.ralberel.mobile.data.ServiceGroupObject;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class ServiceGroupObjectDao extends BaseDaoImpl<ServiceGroupObject, Long> implements IHasTriggers {
    public static final String TRIGGER_DELETE_SERVICE_GROUP_OBJECT = "delete_service_group_object";

    public ServiceGroupObjectDao(ConnectionSource connectionSource, Class<ServiceGroupObject> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);
    }

    public ServiceGroupObjectDao(Class<ServiceGroupObject> dataClass) throws SQLException {
        super(dataClass);
    }

    public ServiceGroupObjectDao(ConnectionSource connectionSource,
                                 DatabaseTableConfig<ServiceGroupObject> tableConfig) throws
            SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public List<String> getTriggerSqls() {
        return Arrays.asList(
                "CREATE TRIGGER " + TRIGGER_DELETE_SERVICE_GROUP_OBJECT + " AFTER DELETE ON " +
                        "service_group BEGIN DELETE FROM localization_bundle WHERE " +
                        "parent_service_group_id = OLD.id; END"
        );
    }

    @Override
    public int delete(ServiceGroupObject data) throws SQLException {
        // Obtained on the same connection source so the bundle delete runs against the same
        // database as the group delete.
        Dao<LocalizationBundle, ?> dao = DaoManager.createDao(getConnectionSource(), LocalizationBundle
                .class);
        DeleteBuilder<LocalizationBundle, ?> builder = dao.deleteBuilder();
        // Passing the entity to eq on a foreign column makes ORMLite match on the group's id.
        builder.where().eq("parent_service_group_id", data);
        builder.delete();
        return super.delete(data);
    }
}
