/*
 * Holds an index fixed at creation and, when run, passes it to the schedule fragment's
 * scrollToSection; it scrolls by section, whereas the event list counterpart scrolls by position.
 */
package com.ralberel.mobile.object_list;

final class EventScheduleScrollRunnable implements Runnable {

    private final EventScheduleFragment fragment;
    private final int position;

    private EventScheduleScrollRunnable(EventScheduleFragment fragment,
                                        int position) {
        this.fragment = fragment;
        this.position = position;
    }

    public static Runnable create(EventScheduleFragment fragment, int position) {
        return new EventScheduleScrollRunnable(fragment, position);
    }

    @Override
    public void run() {
        this.fragment.scrollToSection(this.position);
    }
}
