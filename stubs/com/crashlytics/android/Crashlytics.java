// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics); own code, not the library. logException keeps
// the exceptions it is given; nothing is sent anywhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Crashlytics extends Kit {
    private static final List<Throwable> loggedExceptions = new ArrayList<>();

    public Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        synchronized (loggedExceptions) {
            loggedExceptions.add(throwable);
        }
    }

    /**
     * The exceptions given to logException, oldest first.
     */
    public static List<Throwable> getLoggedExceptions() {
        synchronized (loggedExceptions) {
            return Collections.unmodifiableList(new ArrayList<>(loggedExceptions));
        }
    }
}
