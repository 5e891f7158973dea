package com.ralberel.mobile.main;

import java.util.List;

/**
 * Stateless shared instance. The argument is cast to a raw List and passed to
 * StandbyActivity.shuffleItems.
 */
final class ListFunction implements d.c.f {

    private static final ListFunction INSTANCE = new ListFunction();

    private ListFunction() {
    }

    public static d.c.f getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object itemObjects) {
        return StandbyActivity.shuffleItems((List) itemObjects);
    }
}
