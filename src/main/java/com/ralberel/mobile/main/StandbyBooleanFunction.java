package com.ralberel.mobile.main;

final class StandbyBooleanFunction implements d.c.g {
    private static final StandbyBooleanFunction INSTANCE = new StandbyBooleanFunction();

    private StandbyBooleanFunction() {
    }

    public static d.c.g getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object first, Object second) {
        // Both inputs must be Boolean, else ClassCastException. orFlags computes the result.
        return StandbyActivity.orFlags((Boolean) first, (Boolean) second);
    }
}
