/*
 * Links a BranchObject to one discount, one row per pair, storing the discount identifier as a
 * string under a generated key.
 */
package com.ralberel.mobile.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = BranchDiscountXRef.TABLE_NAME)
public class BranchDiscountXRef implements Serializable {
    public static final String TABLE_NAME = "branch_discount_xref";

    public static final String COLUMN_GEN_ID = "gen_id";
    public static final String COLUMN_PARENT_BRANCH = "parent_branch_id";
    public static final String COLUMN_DISCOUNT_ID = "discount_id";

    @DatabaseField(columnName = COLUMN_GEN_ID, generatedId = true)
    public long genId;
    /**
     * Holds the discount identifier, not this row's key; the key is genId.
     */
    @DatabaseField(columnName = COLUMN_DISCOUNT_ID)
    public String id;
    /**
     * Set by BranchObject.setupRelations; indexed because the branch's eager discounts collection
     * is matched through this column.
     */
    @DatabaseField(columnName = COLUMN_PARENT_BRANCH, foreign = true, index = true)
    public BranchObject parentBranch;
}
