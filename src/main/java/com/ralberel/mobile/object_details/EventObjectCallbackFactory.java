/*
 * RxJava Action1 bound to one fragment; each emitted item is cast to EventObject and handed to
 * onEventLoaded, so an item of any other type throws ClassCastException here.
 */
package com.ralberel.mobile.object_details;

import com.ralberel.mobile.data.EventObject;

final class EventObjectCallbackFactory implements rx.functions.Action1 {
    private final EventDetailsPageFragment fragment;

    private EventObjectCallbackFactory(EventDetailsPageFragment eventDetailsPageFragment) {
        fragment = eventDetailsPageFragment;
    }

    public static rx.functions.Action1 create(EventDetailsPageFragment eventDetailsPageFragment) {
        return new EventObjectCallbackFactory(eventDetailsPageFragment);
    }

    @Override
    public void call(Object obj) {
        fragment.onEventLoaded((EventObject) obj);
    }
}
