/*
 * Persisted offline mode with a stable integer code; fromValue maps a stored code back and returns
 * null for any code outside 0 to 2.
 */
package com.ralberel.mobile.offline;

public enum OfflineStatus {
    OFFLINE_DISABLED(0), OFFLINE_FETCHING(1), OFFLINE_ENABLED(2);

    private final int value;

    private OfflineStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static OfflineStatus fromValue(int value) {
        for (OfflineStatus status : values()) {
            if (status.getValue() == value) return status;
        }
        return null;
    }
}
