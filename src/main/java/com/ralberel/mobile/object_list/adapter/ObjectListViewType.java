/*
 * Names the list layouts: catalog list, catalog grid and event place list.
 */
package com.ralberel.mobile.object_list.adapter;

public enum ObjectListViewType {
    CATALOG_OBJECT_LIST,
    CATALOG_OBJECT_GRID,
    EVENT_PLACE_LIST,
}
