/*
 * RxJava error callback that casts the emitted value to Throwable and hands it to the event page
 * fragment's onEventError; any other value throws ClassCastException.
 */
package com.ralberel.mobile.object_details;

final class EventErrorHandler implements rx.functions.Action1 {
    private final EventDetailsPageFragment fragment;

    private EventErrorHandler(EventDetailsPageFragment eventDetailsPageFragment) {
        this.fragment = eventDetailsPageFragment;
    }

    public static rx.functions.Action1 create(EventDetailsPageFragment eventDetailsPageFragment) {
        return new EventErrorHandler(eventDetailsPageFragment);
    }

    @Override
    public void call(Object obj) {
        this.fragment.onEventError((Throwable) obj);
    }
}
