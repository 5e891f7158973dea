/*
 * Stateless RxJava Action1 held as one shared instance; each call casts the item to Boolean and
 * passes it to the static EventDetailsPageFragment.setFavourite.
 */
package com.ralberel.mobile.object_details;

final class BooleanCallbackSingletonTwo implements rx.functions.Action1 {
    private static final BooleanCallbackSingletonTwo instance = new BooleanCallbackSingletonTwo();

    private BooleanCallbackSingletonTwo() {
    }

    public static rx.functions.Action1 getInstance() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        EventDetailsPageFragment.setFavourite((Boolean) obj);
    }
}
