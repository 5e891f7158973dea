package com.ralberel.mobile.main;

import com.ralberel.mobile.data.CategoryObject;

/**
 * Single shared, stateless Rx mapping that casts each value to CategoryObject and returns the
 * result of StandbyActivity.loadItemsChanged.
 */
final class StandbyCategoryFunction implements rx.functions.Func1 {

    private static final StandbyCategoryFunction INSTANCE = new StandbyCategoryFunction();

    private StandbyCategoryFunction() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object category) {
        return StandbyActivity.loadItemsChanged((CategoryObject) category);
    }
}
