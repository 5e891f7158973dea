/*
 * Runnable that calls the schedule fragment's buildTabs each time it runs, so the tab rebuild can
 * be scheduled for later by whatever executes it.
 */
package com.ralberel.mobile.object_list;

final class EventScheduleRefreshRunnable implements Runnable {

    private final EventScheduleFragment fragment;

    private EventScheduleRefreshRunnable(EventScheduleFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(EventScheduleFragment fragment) {
        return new EventScheduleRefreshRunnable(fragment);
    }

    @Override
    public void run() {
        this.fragment.buildTabs();
    }
}
