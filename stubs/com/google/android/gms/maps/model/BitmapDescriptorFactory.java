// Stand-in for Google Play services Maps' BitmapDescriptorFactory
// (com.google.android.gms.maps.model.BitmapDescriptorFactory); own code, not the library.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
