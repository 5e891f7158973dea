/*
 * A lazily created singleton that decides at construction which analytics backends are active and
 * wraps them in one CompositeTracker. In getInstance, the second null check inside the class lock
 * stops a thread that waited on the lock from building another manager.
 */
package com.ralberel.mobile.analytics;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsManager {

    private final CompositeTracker compositeTracker;
    private static AnalyticsManager instance = null;

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }
        return instance;
    }

    private AnalyticsManager() {
        CatalogApplication application = CatalogApplication.getInstance();
        List<Tracker> trackers = new ArrayList<>();
        String key = application.getString(R.string.google_analytics_tracker_id);
        // A key still equal to UNSPECIFIED leaves that backend out; with both keys unset, the
        // composite gets an empty list and every logging call does nothing.
        if (!key.equals("UNSPECIFIED")) {
            trackers.add(new GoogleAnalyticsTracker(application, key));
        }
        key = application.getString(R.string.flurry_api_key);
        if (!key.equals("UNSPECIFIED")) {
            trackers.add(new FlurryTracker(application, key));
        }
        compositeTracker = new CompositeTracker(trackers);
    }

    public CompositeTracker getCompositeTracker() {
        return compositeTracker;
    }

}
