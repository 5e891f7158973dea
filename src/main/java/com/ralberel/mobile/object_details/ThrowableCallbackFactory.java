/*
 * RxJava Action1 for an error path, bound to one fragment; each call casts the item to Throwable
 * and hands it to that fragment's onEventError.
 */
package com.ralberel.mobile.object_details;

final class ThrowableCallbackFactory implements rx.functions.Action1 {
    private final EventDetailsPageFragment fragment;

    private ThrowableCallbackFactory(EventDetailsPageFragment eventDetailsPageFragment) {
        fragment = eventDetailsPageFragment;
    }

    public static rx.functions.Action1 create(EventDetailsPageFragment eventDetailsPageFragment) {
        return new ThrowableCallbackFactory(eventDetailsPageFragment);
    }

    @Override
    public void call(Object obj) {
        fragment.onEventError((Throwable) obj);
    }
}
