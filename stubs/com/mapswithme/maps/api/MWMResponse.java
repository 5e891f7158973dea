// Stand-in for the MAPS.ME API's MWMResponse (com.mapswithme.maps.api.MWMResponse); own code, not the library.
// MAPS.ME answers by sending the caller's PendingIntent filled with the picked point's extras below.
package com.mapswithme.maps.api;

import android.content.Context;
import android.content.Intent;

public final class MWMResponse {
    public static final String EXTRA_POINT_LAT = "com.mapswithme.maps.api.extra.POINT_LAT";
    public static final String EXTRA_POINT_LON = "com.mapswithme.maps.api.extra.POINT_LON";
    public static final String EXTRA_POINT_NAME = "com.mapswithme.maps.api.extra.POINT_NAME";
    public static final String EXTRA_POINT_ID = "com.mapswithme.maps.api.extra.POINT_ID";

    private final MWMPoint point;

    private MWMResponse(MWMPoint point) {
        this.point = point;
    }

    /**
     * The reply held by the intent, or null when the intent is no MAPS.ME reply.
     */
    public static MWMResponse extractFromIntent(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_POINT_LAT) || !intent.hasExtra(EXTRA_POINT_LON)) {
            return null;
        }
        MWMPoint point = new MWMPoint(intent.getDoubleExtra(EXTRA_POINT_LAT, 0), intent.getDoubleExtra(EXTRA_POINT_LON, 0),
                intent.getStringExtra(EXTRA_POINT_NAME), intent.getStringExtra(EXTRA_POINT_ID));
        return new MWMResponse(point);
    }

    /**
     * The point the user picked.
     */
    public MWMPoint getPoint() {
        return point;
    }
}

