package com.ralberel.mobile.main;

import java.util.List;

/**
 * Single shared, stateless Rx mapping that hands a raw List to StandbyActivity.buildStandbyItems
 * and returns its result.
 */
final class StandbyGroupTransform implements rx.functions.Func1 {
    private static final StandbyGroupTransform INSTANCE = new StandbyGroupTransform();

    private StandbyGroupTransform() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object list) {
        return StandbyActivity.buildStandbyItems((List) list);
    }
}
