/*
 * Result of DatabaseHelper.getObjectKind, with UNKNOWN when the id is not found or the lookup
 * fails.
 */
package com.ralberel.mobile.db;

public enum ObjectKind {
  ITEM_OBJECT,
  DISCOUNT_OBJECT,
  EVENT_OBJECT,
  UNKNOWN
}
