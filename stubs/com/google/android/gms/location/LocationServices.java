// Stand-in for Google Play services location's LocationServices (com.google.android.gms.location.LocationServices);
// own code, not the library. Locations come from the platform's LocationManager.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");

    /**
     * The newest last-known fix among the platform's enabled providers; null when there is none
     * or the location permission is missing.
     */
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            return LastKnownLocation.newest(client.getContext());
        }
    };

    private LocationServices() {
    }
}
