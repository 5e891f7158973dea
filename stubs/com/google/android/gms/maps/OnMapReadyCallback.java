// Stand-in for Google Play services Maps' OnMapReadyCallback (com.google.android.gms.maps.OnMapReadyCallback);
// own code, not the library.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
