/*
 * Action1 that casts each emitted value to Boolean and reports it to the event list fragment's
 * onPlacesUpdated; a non-Boolean value throws ClassCastException.
 */
package com.ralberel.mobile.object_list;

import rx.functions.Action1;

final class EventListLoadingCallback implements Action1 {

    private final EventListFragment fragment;

    private EventListLoadingCallback(EventListFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(EventListFragment fragment) {
        return new EventListLoadingCallback(fragment);
    }

    @Override
    public void call(Object data) {
        this.fragment.onPlacesUpdated((Boolean) data);
    }
}
