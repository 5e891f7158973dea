/*
 * Shared, stateless RxJava mapping function that casts each emission to a List and returns the
 * result of StandbyActivity.shuffleItems applied to it.
 */
package com.ralberel.mobile.main;

import java.util.List;

final class ListFunction implements rx.functions.Func1 {

    private static final ListFunction INSTANCE = new ListFunction();

    private ListFunction() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object itemObjects) {
        return StandbyActivity.shuffleItems((List) itemObjects);
    }
}
