/*
 * Four kinds of branch content, with BRANCH_UNKNOWN for anything else.
 */
package com.ralberel.mobile.object_list;

public enum BranchType {BRANCH_ITEMS, BRANCH_DISCOUNTS, BRANCH_EVENTS, BRANCH_UNKNOWN}
