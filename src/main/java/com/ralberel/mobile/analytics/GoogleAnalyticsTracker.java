/*
 * A tracker that sends each call as a hit through one Google Analytics tracker created in the
 * constructor. Event hits carry the category's localized resource label, the action, and
 * optionally a label and one extra field. Screen views and timings use their own hit builders.
 */
package com.ralberel.mobile.analytics;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders.EventBuilder;
import com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder;
import com.google.android.gms.analytics.HitBuilders.TimingBuilder;

public class GoogleAnalyticsTracker implements Tracker {

    private final com.google.android.gms.analytics.Tracker tracker;

    public GoogleAnalyticsTracker(Application application, String trackerId) {
        // Turns on automatic activity reports and sets the logger level on the shared analytics
        // instance, then disables advertising-id collection and exception reporting on the new
        // tracker.
        com.google.android.gms.analytics.GoogleAnalytics analytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance((Context) application);
        analytics.enableAutoActivityReports(application);
        analytics.getLogger().setLogLevel(1);
        tracker = analytics.newTracker(trackerId);
        tracker.enableAdvertisingIdCollection(false);
        tracker.enableExceptionReporting(false);
    }

    @Override
    public void logEvent(AnalyticsCategory category, String action) {
        tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(category.getLabel()).setAction(action).build());
    }

    @Override
    public void logEventWithLabel(AnalyticsCategory category, String action, String label) {
        tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(category.getLabel()).setAction(action).setLabel(label).build());
    }

    @Override
    public void logEventWithParams(AnalyticsCategory category, String action, String label,
            String parameterName, String parameterValue) {
        tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(category.getLabel()).setAction(action).setLabel(label)
            .set(parameterName, parameterValue).build());
    }

    @Override
    public void logScreen(String path) {
        // The screen name is stored on the tracker, so it also goes with later hits until the next
        // logScreen.
        tracker.setScreenName(path);
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void logTiming(String category, long value, String name, String label,
            String parameterName, String parameterValue) {
        // Sends the free-string category, the value, the name as timing variable and the label,
        // plus one extra field.
        tracker.send(new com.google.android.gms.analytics.HitBuilders.TimingBuilder().setCategory(category).setValue(value).setVariable(name).setLabel(label)
            .set(parameterName, parameterValue).build());
    }

}
