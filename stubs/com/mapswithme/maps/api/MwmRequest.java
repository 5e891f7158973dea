// Stand-in for the MAPS.ME API's MwmRequest (com.mapswithme.maps.api.MwmRequest); own code, not the library.
// A request becomes a VIEW intent on a "mapswithme://map?v=1&ll=lat,lon&n=name&id=id..." address; the
// PendingIntent that MAPS.ME is to answer through rides along as an extra.
package com.mapswithme.maps.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MwmRequest {
    /**
     * The extra holding the PendingIntent MAPS.ME answers through (see MWMResponse).
     */
    public static final String EXTRA_PENDING_INTENT = "com.mapswithme.maps.api.extra.PENDING_INTENT";

    private final List<MWMPoint> points = new ArrayList<>();
    private String title;
    private PendingIntent pendingIntent;
    private double zoomLevel = Double.NaN;

    public MwmRequest() {
    }

    MwmRequest setTitle(String title) {
        this.title = title;
        return this;
    }

    MwmRequest setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
        return this;
    }

    MwmRequest setPoints(MWMPoint... points) {
        this.points.clear();
        this.points.addAll(Arrays.asList(points));
        return this;
    }

    MwmRequest setZoomLevel(double zoomLevel) {
        this.zoomLevel = zoomLevel;
        return this;
    }

    /**
     * The VIEW intent for MAPS.ME. The caller's title (or its app label) goes in as "appname".
     */
    Intent toIntent(Context context) {
        Uri.Builder uri = new Uri.Builder().scheme("mapswithme").authority("map").appendQueryParameter("v", "1");
        for (MWMPoint point : points) {
            uri.appendQueryParameter("ll", String.format(Locale.US, "%f,%f", point.getLat(), point.getLon()));
            if (point.getName() != null) {
                uri.appendQueryParameter("n", point.getName());
            }
            if (point.getId() != null) {
                uri.appendQueryParameter("id", point.getId());
            }
        }
        if (!Double.isNaN(zoomLevel)) {
            uri.appendQueryParameter("z", String.format(Locale.US, "%.1f", zoomLevel));
        }
        String appName = title != null ? title : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        uri.appendQueryParameter("appname", appName);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        if (pendingIntent != null) {
            intent.putExtra(EXTRA_PENDING_INTENT, pendingIntent);
        }
        return intent;
    }
}
