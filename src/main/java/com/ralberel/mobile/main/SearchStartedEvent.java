package com.ralberel.mobile.main;

/**
 * Posted after a search that found nothing: its text, city id and whether it ran on the offline
 * database.
 */
public class SearchStartedEvent {
    private final String text;
    private final long id;
    private final boolean offline;

    public SearchStartedEvent(String text, long id, boolean offline) {
        this.text = text;
        this.id = id;
        this.offline = offline;
    }

    public String getText() {
        return text;
    }

    public boolean isOffline() {
        return offline;
    }
}
