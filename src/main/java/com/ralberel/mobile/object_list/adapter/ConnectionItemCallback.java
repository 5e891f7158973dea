/*
 * Receives the slide item a user tapped, called from SliderAdapter's click handling.
 */
package com.ralberel.mobile.object_list.adapter;

public interface ConnectionItemCallback {
    void onItemClick(ConnectionListItem item);
}
