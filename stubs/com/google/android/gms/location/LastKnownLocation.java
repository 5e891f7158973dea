// Shared by the Play services stand-ins (LocationServices' fused provider, GoogleMap's my-location layer); own code,
// not a class of the library.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class LastKnownLocation {

    /**
     * The newest last-known fix among the platform's enabled providers; null when there is none
     * or the location permission is missing.
     */
    public static Location newest(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // no location permission: no fix from this provider
            }
        }
        return best;
    }

    private LastKnownLocation() {
    }
}
