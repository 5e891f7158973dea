/*
 * Names SQL queries stored as raw Android resources; each constant carries its resource id for
 * SqlResourceReader to load.
 */
package com.ralberel.mobile.db;

import com.ralberel.mobile.R;

public enum SqlResource {
  QUERY_SELECT_DISCOUNT(R.raw.query_select_discount),
  QUERY_SELECT_DISCOUNT_BY_BRANCH(R.raw.query_select_discount_by_branch),
  QUERY_SELECT_EVENTS(R.raw.query_select_events),
  QUERY_SELECT_EVENTS_BY_BRANCH(R.raw.query_select_events_by_branch),
  QUERY_SELECT_EVENTS_FOR_SEARCH(R.raw.query_select_events_for_search),

  /**
   * The lone semicolon ends the constant list, so new entries can be added above it, each with a
   * trailing comma.
   */
  ;

  private final int resourceId;

  SqlResource(int resourceId) {
    this.resourceId = resourceId;
  }

  public int getResourceId() {
    return resourceId;
  }
}
