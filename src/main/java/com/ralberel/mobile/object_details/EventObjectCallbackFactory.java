package com.ralberel.mobile.object_details;

import com.ralberel.mobile.data.EventObject;

final class EventObjectCallbackFactory implements d.c.b_2 {
    private final EventDetailsPageFragment fragment;

    private EventObjectCallbackFactory(EventDetailsPageFragment eventDetailsPageFragment) {
        fragment = eventDetailsPageFragment;
    }

    public static d.c.b_2 create(EventDetailsPageFragment eventDetailsPageFragment) {
        return new EventObjectCallbackFactory(eventDetailsPageFragment);
    }

    /**
     * Each value passed here goes to onEventLoaded; anything but an EventObject or null throws
     * ClassCastException.
     */
    @Override
    public void call(Object obj) {
        fragment.onEventLoaded((EventObject) obj);
    }
}
