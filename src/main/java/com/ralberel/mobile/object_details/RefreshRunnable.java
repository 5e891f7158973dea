/*
 * Runnable bound to one fragment that, when run, calls that fragment's scrollToMoreInfo, so the
 * scroll happens whenever the code that schedules the Runnable lets it run.
 */
package com.ralberel.mobile.object_details;

final class RefreshRunnable implements Runnable {
    private final EventDetailsPageFragment fragment;

    private RefreshRunnable(EventDetailsPageFragment eventDetailsPageFragment) {
        fragment = eventDetailsPageFragment;
    }

    public static Runnable create(EventDetailsPageFragment eventDetailsPageFragment) {
        return new RefreshRunnable(eventDetailsPageFragment);
    }

    @Override
    public void run() {
        fragment.scrollToMoreInfo();
    }
}
