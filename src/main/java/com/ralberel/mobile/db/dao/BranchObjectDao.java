/*
 * Writes a branch together with its item, discount and event cross-reference entries, and defines
 * the trigger that removes those entries when a branch is deleted. The overridden create inserts
 * the branch first, then each xref list through a DAO obtained from DaoManager on the same
 * connection source.
 */
package com.ralberel.mobile.db.dao;

import com.ralberel.mobile.data.BranchDiscountXRef;
import com.ralberel.mobile.data.BranchEventXRef;
import com.ralberel.mobile.data.BranchItemXRef;
import com.ralberel.mobile.data.BranchObject;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class BranchObjectDao extends BaseDaoImpl<BranchObject, Long> implements IHasTriggers {

    private static final String TRIGGER_DELETE_BRANCH_OBJECT = "delete_branch_object";

    public BranchObjectDao(Class<BranchObject> dataClass) throws SQLException {
        super(dataClass);
    }

    public BranchObjectDao(ConnectionSource connectionSource, Class<BranchObject> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public BranchObjectDao(ConnectionSource connectionSource, DatabaseTableConfig<BranchObject> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public List<String> getTriggerSqls() {
        // Deleting a branch row removes every row in the three xref tables whose parent_branch_id
        // equals the deleted id.
        return Arrays.asList("CREATE TRIGGER " + TRIGGER_DELETE_BRANCH_OBJECT + " AFTER DELETE ON branch" +
                " BEGIN" +
                " DELETE FROM branch_item_xref WHERE parent_branch_id = OLD.id;" +
                " DELETE FROM branch_discount_xref WHERE parent_branch_id = OLD.id;" +
                " DELETE FROM branch_event_xref WHERE parent_branch_id = OLD.id;" +
                " END");
    }

    /**
     * Unlike the advert DAOs, this passes SQLException on to the caller, and nothing here undoes
     * rows already written when a later insert fails. The returned count comes from the branch
     * insert only; for example, one branch with five items returns 1. Each xref DAO is obtained
     * even when its list is null, and a null list is simply skipped.
     */
    @Override
    public int create(BranchObject data) throws SQLException {
        int result = super.create(data);

        Dao<BranchItemXRef, Long> branchItemXRefDao = DaoManager.createDao(getConnectionSource(), BranchItemXRef.class);
        if (data.items != null) {
            for (BranchItemXRef branchItemXRef : data.items) {
                branchItemXRefDao.create(branchItemXRef);
            }
        }

        Dao<BranchDiscountXRef, Long> branchDiscountXRefDao = DaoManager.createDao(getConnectionSource(), BranchDiscountXRef.class);
        if (data.discounts != null) {
            for (BranchDiscountXRef discountXRef : data.discounts) {
                branchDiscountXRefDao.create(discountXRef);
            }
        }

        Dao<BranchEventXRef, Long> branchEventXRefDao = DaoManager.createDao(getConnectionSource(), BranchEventXRef.class);
        if (data.events != null) {
            for (BranchEventXRef eventXRef : data.events) {
                branchEventXRefDao.create(eventXRef);
            }
        }
        return result;
    }

}
