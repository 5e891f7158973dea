/*
 * RxJava Action1 that casts each emitted value to a raw List and passes it to the event list
 * fragment's showPlaces; a value of another type throws ClassCastException.
 */
package com.ralberel.mobile.object_list;

import java.util.List;

import rx.functions.Action1;

final class EventListDataCallback implements Action1 {

    private final EventListFragment fragment;

    private EventListDataCallback(EventListFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(EventListFragment fragment) {
        return new EventListDataCallback(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void call(Object data) {
        this.fragment.showPlaces((List) data);
    }
}
