package com.ralberel.mobile.main;

/**
 * Single shared, stateless Rx mapping that casts an error to Throwable and returns whatever
 * StandbyActivity.ignoreError gives for it.
 */
final class StandbyThrowableFunction implements rx.functions.Func1 {
    private static final StandbyThrowableFunction INSTANCE = new StandbyThrowableFunction();

    private StandbyThrowableFunction() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object error) {
        return StandbyActivity.ignoreError((Throwable) error);
    }
}
