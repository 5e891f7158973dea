/*
 * Starts driving directions to a map item in the Google Maps app and then logs a route analytics
 * event with the item's title and object id. Any exception while building or starting the intent
 * is logged and replaced by an error dialog asking for Google Maps.
 */
package com.ralberel.mobile.maps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.ralberel.mobile.R;
import com.ralberel.mobile.analytics.Analytics;
import com.ralberel.mobile.analytics.AnalyticsCategory;
import com.ralberel.mobile.common.util.LogUtils;

public class MapNavigator {

    private static final Logger logger = LoggerFactory.getLogger(MapNavigator.class);

    public static void navigateTo(Context context, MapItemInfo item) {
        try {
            // Locale.ENGLISH keeps a dot as the decimal separator, so a point at 55.75, 37.62
            // becomes daddr=55.750000,37.620000 followed by the title in parentheses.
            String query = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)", item.getLatitude(), item.getLongitude(), item.getTitle());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(query));
            // Pinning the Google Maps activity means startActivity throws when that app is absent,
            // which the catch below turns into the dialog; the analytics event is logged only
            // after a successful start.
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");

            context.startActivity(intent);

            Analytics.logEventWithParams(AnalyticsCategory.MAP,
                    context.getString(R.string.event_route_button),
                    item.getTitle(),
                    "Object Id", item.getObjectId());

        } catch (Exception e) {
            LogUtils.logError(logger, e);
            showNoMapsDialog(context);
        }
    }

    private static void showNoMapsDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.alert_dialog_error_title);
        builder.setMessage(R.string.alert_dialog_need_google_maps_message);
        builder.setPositiveButton(R.string.alert_dialog_button_ok, null);
        builder.show();
    }
}
