/*
 * Stateless singleton Action1 that casts each emitted value to Throwable and passes it to the
 * static EventListFragment.logError, so it holds no fragment reference.
 */
package com.ralberel.mobile.object_list;

import rx.functions.Action1;

final class EventListErrorCallback implements Action1 {

    private static final EventListErrorCallback INSTANCE = new EventListErrorCallback();

    private EventListErrorCallback() {}
    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object data) {
        EventListFragment.logError((Throwable) data);
    }
}
