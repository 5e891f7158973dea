// Stand-in for Google Analytics' Logger (com.google.android.gms.analytics.Logger); own code, not the library.
package com.google.android.gms.analytics;

public final class Logger {
    private int logLevel;

    Logger() {
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public int getLogLevel() {
        return logLevel;
    }
}
