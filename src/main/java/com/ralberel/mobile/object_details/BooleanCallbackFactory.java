package com.ralberel.mobile.object_details;

final class BooleanCallbackFactory implements d.c.b_2 {
    private final EventDetailsPageFragment fragment;

    private BooleanCallbackFactory(EventDetailsPageFragment eventDetailsPageFragment) {
        fragment = eventDetailsPageFragment;
    }

    public static d.c.b_2 create(EventDetailsPageFragment eventDetailsPageFragment) {
        return new BooleanCallbackFactory(eventDetailsPageFragment);
    }

    /**
     * Passes each Boolean to logReviewsUpdated; a null value passes through, since casting null
     * succeeds.
     */
    @Override
    public void call(Object obj) {
        fragment.logReviewsUpdated((Boolean) obj);
    }
}
