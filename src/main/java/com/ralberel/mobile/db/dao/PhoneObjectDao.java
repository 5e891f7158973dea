/*
 * Thin ORMLite data-access object for PhoneObject rows keyed by Long, adding no behaviour beyond
 * the BaseDaoImpl constructors.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.data.PhoneObject;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public class PhoneObjectDao extends BaseDaoImpl<PhoneObject, Long> {
    public PhoneObjectDao(ConnectionSource connectionSource, Class<PhoneObject> dataClass) throws
            SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Without a connection source, ORMLite requires setConnectionSource and initialize() to be
     * called before this DAO is used.
     */
    public PhoneObjectDao(Class<PhoneObject> dataClass) throws SQLException {
        super(dataClass);
    }

    public PhoneObjectDao(ConnectionSource connectionSource,
                          DatabaseTableConfig<PhoneObject> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }
}
