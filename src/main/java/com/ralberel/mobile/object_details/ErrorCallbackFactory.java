package com.ralberel.mobile.object_details;

/**
 * Bound to one fragment; each Throwable passed to call goes to onPlacesError, and other types
 * throw ClassCastException.
 */
final class ErrorCallbackFactory implements d.c.b_2 {
    private final EventDetailsPageFragment fragment;

    private ErrorCallbackFactory(EventDetailsPageFragment eventDetailsPageFragment) {
        fragment = eventDetailsPageFragment;
    }

    public static d.c.b_2 create(EventDetailsPageFragment eventDetailsPageFragment) {
        return new ErrorCallbackFactory(eventDetailsPageFragment);
    }

    @Override
    public void call(Object obj) {
        fragment.onPlacesError((Throwable) obj);
    }
}
