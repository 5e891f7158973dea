// Stand-in for Google Play services location's FusedLocationProviderApi
// (com.google.android.gms.location.FusedLocationProviderApi); own code, not the library.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {
    Location getLastLocation(GoogleApiClient client);
}
