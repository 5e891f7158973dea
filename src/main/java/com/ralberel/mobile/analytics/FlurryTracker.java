/*
 * A tracker backed by Flurry that turns each call into a named Flurry event with a string map of
 * parameters. Event names join the category's enum constant name, not its resource label, with the
 * action: CATALOG and open give "CATALOG: open". Timing calls are dropped.
 */
package com.ralberel.mobile.analytics;

import com.ralberel.mobile.CatalogApplication;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryTracker implements Tracker {
    public FlurryTracker(CatalogApplication application, String flurryKey) {
        // Turns off Flurry's own uncaught exception capture before initialising the agent with the
        // key.
        FlurryAgent.setCaptureUncaughtExceptions(false);
        FlurryAgent.init(application, flurryKey);
    }

    @Override
    public void logEvent(AnalyticsCategory category, String action) {
        FlurryAgent.logEvent(category + ": " + action);
    }

    @Override
    public void logEventWithLabel(AnalyticsCategory category, String action, String label) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("Label", label);
        FlurryAgent.logEvent(category + ": " + action, eventParams);
    }

    @Override
    public void logEventWithParams(AnalyticsCategory category, String action, String label,
        String parameterName, String parameterValue) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("Label", label);
        // This is put after the label, so a parameter named Label replaces the label in the map.
        eventParams.put(parameterName, parameterValue);
        FlurryAgent.logEvent(category + ": " + action, eventParams);
    }

    @Override
    public void logScreen(String path) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("Screen", path);
        FlurryAgent.logEvent("SCREEN", eventParams);
    }

    @Override
    public void logTiming(String category, long value, String name, String label,
        String parameterName, String parameterValue) {
        // Not implemented
    }
}
