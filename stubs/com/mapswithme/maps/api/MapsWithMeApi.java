// Stand-in for the MAPS.ME API's MapsWithMeApi (com.mapswithme.maps.api.MapsWithMeApi); own code, not the
// library. It starts MAPS.ME with a request's intent, or MAPS.ME's install page when no app takes it.
package com.mapswithme.maps.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public final class MapsWithMeApi {
    private static final String APP_PACKAGE = "com.mapswithme.maps.pro";

    private MapsWithMeApi() {
    }

    /**
     * Shows the points; a point the user picks in MAPS.ME comes back through pendingIntent (see
     * MWMResponse).
     */
    public static void showPointsOnMap(Activity caller, String title, PendingIntent pendingIntent, MWMPoint... points) {
        sendRequest(caller, new MwmRequest().setTitle(title).setPendingIntent(pendingIntent).setPoints(points));
    }

    public static void showPointOnMap(Activity caller, double lat, double lon, String name, double zoomLevel) {
        sendRequest(caller, new MwmRequest().setPoints(new MWMPoint(lat, lon, name, null)).setZoomLevel(zoomLevel));
    }

    public static void sendRequest(Activity caller, MwmRequest request) {
        Intent intent = request.toIntent(caller);
        if (intent.resolveActivity(caller.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PACKAGE));
        }
        try {
            caller.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // neither MAPS.ME nor a store app: nothing to open
        }
    }
}
