package com.ralberel.mobile.analytics;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.c_2;
import com.google.android.gms.analytics.g;
import com.google.android.gms.analytics.j;
import com.google.android.gms.analytics.k;
import com.google.android.gms.analytics.n;

public class GoogleAnalyticsTracker implements Tracker {

    private final n tracker;

    /**
     * trackerId comes from the google_analytics_tracker_id resource, passed in by
     * AnalyticsManager.
     */
    public GoogleAnalyticsTracker(Application application, String trackerId) {
        c_2 analytics = c_2.a((Context) application);
        analytics.a(application);
        analytics.g().a(1);
        tracker = analytics.a(trackerId);
        tracker.b(false);
        tracker.a(false);
    }

    @Override
    public void logEvent(AnalyticsCategory category, String action) {
        // The category is sent as its localized label, while FlurryTracker uses the enum name.
        tracker.a(new g().a(category.getLabel()).b(action).a());
    }

    @Override
    public void logEventWithLabel(AnalyticsCategory category, String action, String label) {
        tracker.a(new g().a(category.getLabel()).b(action).c(label).a());
    }

    @Override
    public void logEventWithParams(AnalyticsCategory category, String action, String label,
            String parameterName, String parameterValue) {
        tracker.a(new g().a(category.getLabel()).b(action).c(label)
            .a(parameterName, parameterValue).a());
    }

    @Override
    public void logScreen(String path) {
        tracker.a(path);
        tracker.a(new j().a());
    }

    @Override
    public void logTiming(String category, long value, String name, String label,
            String parameterName, String parameterValue) {
        // Here category is a free string, not an AnalyticsCategory.
        tracker.a(new k().b(category).a(value).a(name).c(label)
            .a(parameterName, parameterValue).a());
    }

}
