/*
 * Adapts an RxJava Action1 to the fragment it is built with: each call casts the emitted item to
 * Boolean and hands it to that fragment's logReviewsUpdated method.
 */
package com.ralberel.mobile.object_details;

final class BooleanCallbackFactory implements rx.functions.Action1 {
    private final EventDetailsPageFragment fragment;

    private BooleanCallbackFactory(EventDetailsPageFragment eventDetailsPageFragment) {
        fragment = eventDetailsPageFragment;
    }

    public static rx.functions.Action1 create(EventDetailsPageFragment eventDetailsPageFragment) {
        return new BooleanCallbackFactory(eventDetailsPageFragment);
    }

    @Override
    public void call(Object obj) {
        fragment.logReviewsUpdated((Boolean) obj);
    }
}
