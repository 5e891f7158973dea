// Stand-in for Flurry Analytics' FlurryAgent (com.flurry.android.FlurryAgent); own code, not the library. It keeps
// the events it is given; nothing is sent anywhere.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

    /**
     * One logged event: its name and parameters (empty when none were given).
     */
    public static final class Event {
        public final String name;
        public final Map<String, String> parameters;

        Event(String name, Map<String, String> parameters) {
            this.name = name;
            this.parameters = parameters;
        }
    }

    private static final List<Event> events = new ArrayList<>();
    private static boolean captureUncaughtExceptions = true;
    private static String apiKey;

    private FlurryAgent() {
    }

    public static synchronized void setCaptureUncaughtExceptions(boolean capture) {
        captureUncaughtExceptions = capture;
    }

    public static synchronized void init(Context context, String key) {
        apiKey = key;
    }

    public static void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public static synchronized void logEvent(String eventName, Map<String, String> parameters) {
        Map<String, String> copy = parameters == null ? new HashMap<String, String>() : new HashMap<>(parameters);
        events.add(new Event(eventName, Collections.unmodifiableMap(copy)));
    }

    /**
     * The events logged so far, oldest first.
     */
    public static synchronized List<Event> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
