/*
 * Links a BranchObject to one item, one row per pair, storing the item identifier as a string
 * under a generated key.
 */
package com.ralberel.mobile.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = BranchItemXRef.TABLE_NAME)
public class BranchItemXRef implements Serializable {
    public static final String TABLE_NAME = "branch_item_xref";

    public static final String COLUMN_GEN_ID = "gen_id";
    public static final String COLUMN_PARENT_BRANCH = "parent_branch_id";
    public static final String COLUMN_ITEM_ID = "item_id";

    @DatabaseField(columnName = COLUMN_GEN_ID, generatedId = true)
    public long genId;
    /**
     * Holds the item identifier, not this row's key; the key is genId.
     */
    @DatabaseField(columnName = COLUMN_ITEM_ID)
    public String id;
    /**
     * Set by BranchObject.setupRelations; indexed because the branch's eager items collection is
     * matched through this column.
     */
    @DatabaseField(columnName = COLUMN_PARENT_BRANCH, foreign = true, index = true)
    public BranchObject parentBranch;
}
