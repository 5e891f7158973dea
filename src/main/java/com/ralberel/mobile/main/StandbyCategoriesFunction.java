package com.ralberel.mobile.main;

import com.ralberel.mobile.data.ObjectsByCategoriesOut;

/**
 * Single shared, stateless Rx mapping that casts a response to ObjectsByCategoriesOut and returns
 * what StandbyActivity.saveCategoryItems gives for it.
 */
final class StandbyCategoriesFunction implements rx.functions.Func1 {
    private static final StandbyCategoriesFunction INSTANCE = new StandbyCategoriesFunction();

    private StandbyCategoriesFunction() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object response) {
        return StandbyActivity.saveCategoryItems((ObjectsByCategoriesOut) response);
    }
}
