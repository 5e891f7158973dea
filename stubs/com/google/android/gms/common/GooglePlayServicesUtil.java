// Stand-in for Google Play services base's GooglePlayServicesUtil
// (com.google.android.gms.common.GooglePlayServicesUtil); own code, not the library. The stand-ins in stubs/
// serve every Play services call, so the services are reported available.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
