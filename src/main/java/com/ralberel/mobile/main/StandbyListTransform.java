package com.ralberel.mobile.main;

import java.util.List;

/**
 * Single shared, stateless Rx mapping that hands a raw List to StandbyActivity.createUnitsRequest
 * and returns the request it builds.
 */
final class StandbyListTransform implements rx.functions.Func1 {
    private static final StandbyListTransform INSTANCE = new StandbyListTransform();

    private StandbyListTransform() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object list) {
        return StandbyActivity.createUnitsRequest((List) list);
    }
}
