/*
 * Row fields that PlaceListAdapter shows or hides, one per child view.
 */
package com.ralberel.mobile.object_list.adapter;

enum ItemViewField {
    CONTACTS, TITLE, DESCRIPTION_BIG, DESCRIPTION_SMALL, CATEGORY, ADDRESS, CITY, DISTANCE_LAYOUT, SCHEDULE;
}
