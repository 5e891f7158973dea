/*
 * Setters through which MapFragmentBuilder.applyToFragment hands a map fragment its position,
 * theme, camera mode, items and annotation-click flag unpacked from the fragment arguments.
 */
package com.ralberel.mobile.maps;

import java.util.ArrayList;

import com.ralberel.mobile.theme.Theme;

public interface MapFragmentCallbacks {
    void setPosition(double latitude, double longitude, float zoom);
    void setPalette(Theme palette);
    void setCameraMode(MapCameraMode cameraMode);
    void setMapItems(ArrayList<MapItemInfo> items);
    void setDisableAnnotationClick(boolean disableAnnotationClick);
}
