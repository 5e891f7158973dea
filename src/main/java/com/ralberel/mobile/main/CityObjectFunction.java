package com.ralberel.mobile.main;

import com.ralberel.mobile.data.CityObject;

/**
 * Stateless, so one shared instance serves every call. The argument must be a CityObject or the
 * cast throws.
 */
final class CityObjectFunction implements d.c.f {

    private static final CityObjectFunction INSTANCE = new CityObjectFunction();

    private CityObjectFunction() {
    }

    public static d.c.f getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object city) {
        return StandbyActivity.loadStandbyItems((CityObject) city);
    }
}
