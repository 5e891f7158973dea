/*
 * Callback invoked with the map item whose info window route button was pressed.
 */
package com.ralberel.mobile.maps;

interface RouteButtonClickListener {
    void onRouteButtonClick(MapItemInfo item);
}
