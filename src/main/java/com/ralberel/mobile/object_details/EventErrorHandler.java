package com.ralberel.mobile.object_details;

final class EventErrorHandler implements d.c.b_2 {
    private final EventDetailsPageFragment fragment;

    private EventErrorHandler(EventDetailsPageFragment eventDetailsPageFragment) {
        this.fragment = eventDetailsPageFragment;
    }

    public static d.c.b_2 create(EventDetailsPageFragment eventDetailsPageFragment) {
        return new EventErrorHandler(eventDetailsPageFragment);
    }

    @Override
    public void call(Object obj) {
        // The object must be a Throwable, or the cast throws ClassCastException.
        this.fragment.onLoadError((Throwable) obj);
    }
}
