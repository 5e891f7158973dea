// Stand-in for Google Analytics' GoogleAnalytics (com.google.android.gms.analytics.GoogleAnalytics); own code, not
// the library. It keeps its trackers and settings and sends nothing.
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Logger logger = new Logger();
    private final List<Tracker> trackers = new ArrayList<>();
    private Application autoReportedApplication;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void enableAutoActivityReports(Application application) {
        autoReportedApplication = application;
    }

    public Logger getLogger() {
        return logger;
    }

    public Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(trackingId);
        trackers.add(tracker);
        return tracker;
    }

    /**
     * The trackers made by newTracker, oldest first.
     */
    public List<Tracker> getTrackers() {
        return Collections.unmodifiableList(trackers);
    }
}
