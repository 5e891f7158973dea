package com.ralberel.mobile.main;

/**
 * Single shared, stateless Rx mapping from a Long id to the result of StandbyActivity.loadCity.
 */
final class StandbyIdFunction implements rx.functions.Func1 {
    private static final StandbyIdFunction INSTANCE = new StandbyIdFunction();

    private StandbyIdFunction() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object id) {
        return StandbyActivity.loadCity((Long) id);
    }
}
