/*
 * Initial camera choices for the map fragments; SHOW_RECT is the one that uses the explicit stored
 * position.
 */
package com.ralberel.mobile.maps;

public enum MapCameraMode {
    MOVE_TO_MY_LOCATION,
    MOVE_TO_FIRST_ITEM,
    MOVE_TO_SHOW_ALL_ITEMS,
    SHOW_RECT
}
