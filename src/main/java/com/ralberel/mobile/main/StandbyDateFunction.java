package com.ralberel.mobile.main;

import com.ralberel.mobile.data.CategoryObject;

import java.util.Date;

final class StandbyDateFunction implements d.c.g {
    private static final StandbyDateFunction INSTANCE = new StandbyDateFunction();

    private StandbyDateFunction() {
    }

    public static d.c.g getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object category, Object date) {
        // Pairs a CategoryObject with a Date. Other types throw ClassCastException here.
        return StandbyActivity.createCategoryRequest((CategoryObject) category, (Date) date);
    }
}
