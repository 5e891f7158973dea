/*
 * Links a BranchObject to one event, one row per pair, storing the event identifier as a string
 * under a generated key.
 */
package com.ralberel.mobile.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = BranchEventXRef.TABLE_NAME)
public class BranchEventXRef implements Serializable {
    public static final String TABLE_NAME = "branch_event_xref";

    public static final String COLUMN_GEN_ID = "gen_id";
    public static final String COLUMN_PARENT_BRANCH = "parent_branch_id";
    public static final String COLUMN_EVENT_ID = "event_id";

    @DatabaseField(columnName = COLUMN_GEN_ID, generatedId = true)
    public long genId;
    /**
     * Holds the event identifier, not this row's key; the key is genId.
     */
    @DatabaseField(columnName = COLUMN_EVENT_ID)
    public String id;
    /**
     * Set by BranchObject.setupRelations; indexed because the branch's eager events collection is
     * matched through this column.
     */
    @DatabaseField(columnName = COLUMN_PARENT_BRANCH, foreign = true, index = true)
    public BranchObject parentBranch;
}
