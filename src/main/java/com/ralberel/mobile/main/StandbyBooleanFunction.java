package com.ralberel.mobile.main;

/**
 * Single shared, stateless Rx two-argument function that casts both inputs to Boolean and returns
 * StandbyActivity.orFlags of them.
 */
final class StandbyBooleanFunction implements rx.functions.Func2 {
    private static final StandbyBooleanFunction INSTANCE = new StandbyBooleanFunction();

    private StandbyBooleanFunction() {
    }

    public static rx.functions.Func2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object first, Object second) {
        return StandbyActivity.orFlags((Boolean) first, (Boolean) second);
    }
}
