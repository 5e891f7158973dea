/*
 * Static entry points for analytics: each method passes its arguments unchanged to the composite
 * tracker of the AnalyticsManager singleton, creating that manager on first use if it does not
 * exist yet.
 */
package com.ralberel.mobile.analytics;

public class Analytics {

    public static void logEvent(AnalyticsCategory category, String action) {
        AnalyticsManager.getInstance().getCompositeTracker().logEvent(category, action);
    }

    public static void logEventWithLabel(AnalyticsCategory category, String action, String label) {
        AnalyticsManager.getInstance().getCompositeTracker().logEventWithLabel(category, action,
                label);
    }

    public static void logEventWithParams(AnalyticsCategory category, String action, String label,
        String parameterName, String parameterValue) {
        AnalyticsManager.getInstance().getCompositeTracker().logEventWithParams(category, action,
                label, parameterName, parameterValue);
    }

    public static void logScreen(String path) {
        AnalyticsManager.getInstance().getCompositeTracker().logScreen(path);
    }

    /**
     * Unlike the event methods, timing takes its category as a free string rather than an
     * AnalyticsCategory, so no resource label is involved.
     */
    public static void logTiming(String category, long value, String name, String label,
        String parameterName, String parameterValue) {
        AnalyticsManager.getInstance().getCompositeTracker().logTiming(category, value, name, label,
                parameterName, parameterValue);
    }
}
