/*
 * Captures a position at creation and, when run, passes it to the event list fragment's
 * scrollToPosition, so the target stays fixed however late the Runnable executes.
 */
package com.ralberel.mobile.object_list;

final class EventListScrollRunnable implements Runnable {

    private final EventListFragment fragment;
    private final int position;

    private EventListScrollRunnable(EventListFragment fragment,
                                    int position) {
        this.fragment = fragment;
        this.position = position;
    }

    public static Runnable create(EventListFragment fragment, int position) {
        return new EventListScrollRunnable(fragment, position);
    }

    @Override
    public void run() {
        this.fragment.scrollToPosition(this.position);
    }
}
