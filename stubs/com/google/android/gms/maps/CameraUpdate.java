// Stand-in for Google Play services Maps' CameraUpdate (com.google.android.gms.maps.CameraUpdate); own code,
// not the library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A change of the camera, applied by GoogleMap.moveCamera/animateCamera. Each part left unset
 * keeps what the camera has.
 */
public final class CameraUpdate {
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
