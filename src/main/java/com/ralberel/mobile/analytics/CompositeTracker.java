/*
 * A tracker that fans each call out, with the same arguments, to a list of trackers in list order.
 * An empty list makes every method a no-op. An exception from one tracker ends the call before
 * later trackers receive it.
 */
package com.ralberel.mobile.analytics;

import java.util.List;

public class CompositeTracker implements Tracker {

    private List<Tracker> trackers;

    public CompositeTracker(List<Tracker> trackers) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list alter
        // which trackers receive calls.
        this.trackers = trackers;
    }

    @Override
    public void logEvent(AnalyticsCategory category, String action) {
        for (Tracker tracker: trackers) {
            tracker.logEvent(category, action);
        }
    }

    @Override
    public void logEventWithLabel(AnalyticsCategory category, String action, String label) {
        for (Tracker tracker: trackers) {
            tracker.logEventWithLabel(category, action, label);
        }
    }

    @Override
    public void logEventWithParams(AnalyticsCategory category, String action, String label,
        String parameterName, String parameterValue) {
        for (Tracker tracker: trackers) {
            tracker.logEventWithParams(category, action, label, parameterName, parameterValue);
        }
    }

    @Override
    public void logScreen(String path) {
        for (Tracker tracker: trackers) {
            tracker.logScreen(path);
        }
    }

    @Override
    public void logTiming(String category, long value, String name, String label,
            String parameterName, String parameterValue) {
        for (Tracker tracker: trackers) {
            tracker.logTiming(category, value, name, label, parameterName, parameterValue);
        }
    }
};
