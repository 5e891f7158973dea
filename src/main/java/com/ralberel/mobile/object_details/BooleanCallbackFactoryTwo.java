package com.ralberel.mobile.object_details;

/**
 * Same shape as BooleanCallbackFactory but forwards to logPlacesUpdated; swapping them mixes up
 * reviews and places.
 */
final class BooleanCallbackFactoryTwo implements d.c.b_2 {
    private final EventDetailsPageFragment fragment;

    private BooleanCallbackFactoryTwo(EventDetailsPageFragment eventDetailsPageFragment) {
        fragment = eventDetailsPageFragment;
    }

    public static d.c.b_2 create(EventDetailsPageFragment eventDetailsPageFragment) {
        return new BooleanCallbackFactoryTwo(eventDetailsPageFragment);
    }

    @Override
    public void call(Object obj) {
        fragment.logPlacesUpdated((Boolean) obj);
    }
}
