package com.ralberel.mobile.main;

import com.ralberel.mobile.data.ObjectsByCategoriesOut;

final class StandbyCategoriesFunction implements d.c.f {
    private static final StandbyCategoriesFunction INSTANCE = new StandbyCategoriesFunction();

    private StandbyCategoriesFunction() {
    }

    public static d.c.f getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object response) {
        // The input must be an ObjectsByCategoriesOut. The result of saveCategoryItems is returned
        // unchanged.
        return StandbyActivity.saveCategoryItems((ObjectsByCategoriesOut) response);
    }
}
