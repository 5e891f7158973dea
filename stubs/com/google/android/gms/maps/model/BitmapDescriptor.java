// Stand-in for Google Play services Maps' BitmapDescriptor (com.google.android.gms.maps.model.BitmapDescriptor);
// own code, not the library.
package com.google.android.gms.maps.model;

/**
 * A marker image, kept as the drawable resource it comes from.
 */
public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
