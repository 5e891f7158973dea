package com.ralberel.mobile.main;

import com.ralberel.mobile.data.UnitsByCategoriesIn;

final class StandbyUnitsFunction implements d.c.f {
    private static final StandbyUnitsFunction INSTANCE = new StandbyUnitsFunction();

    private StandbyUnitsFunction() {
    }

    public static d.c.f getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object request) {
        // The input must be a UnitsByCategoriesIn. The result of fetchUnits is returned as is.
        return StandbyActivity.fetchUnits((UnitsByCategoriesIn) request);
    }
}
