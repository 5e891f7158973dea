package com.ralberel.mobile.main;

import com.ralberel.mobile.data.UnitsByCategoriesIn;

/**
 * Single shared, stateless Rx mapping that casts a request to UnitsByCategoriesIn and returns the
 * result of StandbyActivity.fetchUnits.
 */
final class StandbyUnitsFunction implements rx.functions.Func1 {
    private static final StandbyUnitsFunction INSTANCE = new StandbyUnitsFunction();

    private StandbyUnitsFunction() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object request) {
        return StandbyActivity.fetchUnits((UnitsByCategoriesIn) request);
    }
}
