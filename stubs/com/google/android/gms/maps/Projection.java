// Stand-in for Google Play services Maps' Projection (com.google.android.gms.maps.Projection); own code, not the
// library.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

/**
 * Web Mercator projection of the camera at the time the projection was taken.
 */
public final class Projection {
    private final GoogleMap map;
    private final LatLng target;
    private final float zoom;

    Projection(GoogleMap map) {
        this.map = map;
        this.target = map.getCameraPosition().target;
        this.zoom = map.getCameraPosition().zoom;
    }

    /**
     * The pixel of the map view that shows the point.
     */
    public Point toScreenLocation(LatLng point) {
        double scale = GoogleMap.worldSize(zoom) * map.density();
        double x = map.centerX() + (GoogleMap.mercatorX(point.longitude) - GoogleMap.mercatorX(target.longitude)) * scale;
        double y = map.centerY() + (GoogleMap.mercatorY(point.latitude) - GoogleMap.mercatorY(target.latitude)) * scale;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }
}
