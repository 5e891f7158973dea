package com.ralberel.mobile.main;

import com.ralberel.mobile.data.CategoryObject;

import java.util.Date;

/**
 * Single shared, stateless Rx two-argument function that takes a CategoryObject first and a Date
 * second and returns StandbyActivity.createCategoryRequest for them.
 */
final class StandbyDateFunction implements rx.functions.Func2 {
    private static final StandbyDateFunction INSTANCE = new StandbyDateFunction();

    private StandbyDateFunction() {
    }

    public static rx.functions.Func2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object category, Object date) {
        return StandbyActivity.createCategoryRequest((CategoryObject) category, (Date) date);
    }
}
