package com.ralberel.mobile.object_details;

import java.util.List;

final class ListCallbackFactory implements d.c.b_2 {
    private final EventDetailsPageFragment fragment;

    private ListCallbackFactory(EventDetailsPageFragment eventDetailsPageFragment) {
        fragment = eventDetailsPageFragment;
    }

    public static d.c.b_2 create(EventDetailsPageFragment eventDetailsPageFragment) {
        return new ListCallbackFactory(eventDetailsPageFragment);
    }

    /**
     * Hands the value to setPlaces as a raw List; element types are not checked here.
     */
    @Override
    public void call(Object obj) {
        fragment.setPlaces((List) obj);
    }
}
