/*
 * Shared, stateless RxJava mapping function that casts each emitted value to CityObject and
 * returns StandbyActivity.loadStandbyItems for that city.
 */
package com.ralberel.mobile.main;

import com.ralberel.mobile.data.CityObject;

final class CityObjectFunction implements rx.functions.Func1 {

    private static final CityObjectFunction INSTANCE = new CityObjectFunction();

    private CityObjectFunction() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object city) {
        return StandbyActivity.loadStandbyItems((CityObject) city);
    }
}
