/*
 * Event object wrapping one OfflineStatus, which it exposes only through toString.
 */
package com.ralberel.mobile.offline;

public class OfflineStatusChangedEvent {
    private OfflineStatus status;

    public OfflineStatusChangedEvent(OfflineStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "OfflineStatusChangedEvent{" +
                "mOfflineStatus=" + status +
                '}';
    }
}
