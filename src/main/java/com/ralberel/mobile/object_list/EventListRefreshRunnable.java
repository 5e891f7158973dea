/*
 * Runnable that calls the event list fragment's buildTabs each time it runs, so the tab rebuild
 * can be deferred to whatever executes it.
 */
package com.ralberel.mobile.object_list;

final class EventListRefreshRunnable implements Runnable {

    private final EventListFragment fragment;

    private EventListRefreshRunnable(EventListFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(EventListFragment fragment) {
        return new EventListRefreshRunnable(fragment);
    }

    @Override
    public void run() {
        this.fragment.buildTabs();
    }
}
