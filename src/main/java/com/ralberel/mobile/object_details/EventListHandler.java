/*
 * RxJava callback that casts each emitted value to a List and passes it to the event page
 * fragment's setReviews; a non-List value throws ClassCastException.
 */
package com.ralberel.mobile.object_details;

import java.util.List;

final class EventListHandler implements rx.functions.Action1 {
    private final EventDetailsPageFragment fragment;

    private EventListHandler(EventDetailsPageFragment eventDetailsPageFragment) {
        this.fragment = eventDetailsPageFragment;
    }

    public static rx.functions.Action1 create(EventDetailsPageFragment eventDetailsPageFragment) {
        return new EventListHandler(eventDetailsPageFragment);
    }

    @Override
    public void call(Object obj) {
        this.fragment.setReviews((List) obj);
    }
}
