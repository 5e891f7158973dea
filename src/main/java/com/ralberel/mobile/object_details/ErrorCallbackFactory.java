/*
 * RxJava Action1 for the error path, bound to one fragment; each call casts the item to Throwable
 * and hands it to that fragment's onPlacesError.
 */
package com.ralberel.mobile.object_details;

final class ErrorCallbackFactory implements rx.functions.Action1 {
    private final EventDetailsPageFragment fragment;

    private ErrorCallbackFactory(EventDetailsPageFragment eventDetailsPageFragment) {
        fragment = eventDetailsPageFragment;
    }

    public static rx.functions.Action1 create(EventDetailsPageFragment eventDetailsPageFragment) {
        return new ErrorCallbackFactory(eventDetailsPageFragment);
    }

    @Override
    public void call(Object obj) {
        fragment.onPlacesError((Throwable) obj);
    }
}
