package com.ralberel.mobile.main;

import com.ralberel.mobile.data.CategoryObject;

final class StandbyCategoryFunction implements d.c.f {

    private static final StandbyCategoryFunction INSTANCE = new StandbyCategoryFunction();

    private StandbyCategoryFunction() {
    }

    public static d.c.f getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object category) {
        // The input must be a CategoryObject. The result of loadItemsChanged is returned as is.
        return StandbyActivity.loadItemsChanged((CategoryObject) category);
    }
}
