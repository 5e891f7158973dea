/*
 * Stateless RxJava Action1 held as one shared instance; each call casts the item to Boolean and
 * passes it to the static EventDetailsPageFragment.setProgressVisible.
 */
package com.ralberel.mobile.object_details;

final class BooleanCallbackSingleton implements rx.functions.Action1 {
    private static final BooleanCallbackSingleton instance = new BooleanCallbackSingleton();

    private BooleanCallbackSingleton() {
    }

    public static rx.functions.Action1 getInstance() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        EventDetailsPageFragment.setProgressVisible((Boolean) obj);
    }
}
