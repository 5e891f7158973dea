/*
 * RxJava mapping function bound to one StandbyActivity: it casts each emitted value to Boolean and
 * returns that activity's getCityItems result for it.
 */
package com.ralberel.mobile.main;

final class StandbyCityItemsFunction implements rx.functions.Func1 {

    private final StandbyActivity activity;

    private StandbyCityItemsFunction(final StandbyActivity activity) {
        this.activity = activity;
    }

    public static rx.functions.Func1 create(final StandbyActivity activity) {
        return new StandbyCityItemsFunction(activity);
    }

    @Override
    public Object call(Object isAvailable) {
        return activity.getCityItems((Boolean) isAvailable);
    }
}
