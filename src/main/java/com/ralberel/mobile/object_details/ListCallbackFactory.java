/*
 * RxJava Action1 bound to one fragment; each emitted item is cast to a raw List and passed to
 * setPlaces, so element types are not checked at this point.
 */
package com.ralberel.mobile.object_details;

import java.util.List;

final class ListCallbackFactory implements rx.functions.Action1 {
    private final EventDetailsPageFragment fragment;

    private ListCallbackFactory(EventDetailsPageFragment eventDetailsPageFragment) {
        fragment = eventDetailsPageFragment;
    }

    public static rx.functions.Action1 create(EventDetailsPageFragment eventDetailsPageFragment) {
        return new ListCallbackFactory(eventDetailsPageFragment);
    }

    @Override
    public void call(Object obj) {
        fragment.setPlaces((List) obj);
    }
}
