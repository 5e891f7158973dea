// Stand-in for Google Play services Maps' LocationSource (com.google.android.gms.maps.LocationSource); own code,
// not the library.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
