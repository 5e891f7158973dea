/*
 * Map display contract: show one item, a list of items, or a camera position, each together with a
 * theme.
 */
package com.ralberel.mobile.main;

import com.ralberel.mobile.maps.MapItemInfo;
import com.ralberel.mobile.theme.Theme;

import java.util.ArrayList;

public interface MapController {
    void showItem(MapItemInfo item, Theme theme);
    void showItems(ArrayList<MapItemInfo> items, Theme theme);
    void showCameraPosition(double lat, double lng, float zoom, Theme theme);
}
