package com.ralberel.mobile.main;

import java.util.List;

/**
 * Single shared, stateless Rx mapping that hands a raw List to StandbyActivity.fetchIfNeeded and
 * returns its result.
 */
final class StandbyFilterTransform implements rx.functions.Func1 {
    private static final StandbyFilterTransform INSTANCE = new StandbyFilterTransform();

    private StandbyFilterTransform() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object list) {
        return StandbyActivity.fetchIfNeeded((List) list);
    }
}
