/*
 * The logging contract shared by the composite and backend trackers: events take an
 * AnalyticsCategory, screens a path string, and timings a free-string category with a numeric
 * value.
 */
package com.ralberel.mobile.analytics;

public interface Tracker {
    public void logEvent(AnalyticsCategory category, String action);

    public void logEventWithLabel(AnalyticsCategory category, String action, String label);

    public void logEventWithParams(AnalyticsCategory category, String action, String label,
        String parameterName, String parameterValue);

    public void logScreen(String path);

    public void logTiming(String category, long value, String name, String label, String parameterName,
            String parameterValue);
}
