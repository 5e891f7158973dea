package com.ralberel.mobile.main;

final class StandbyThrowableFunction implements d.c.f {
    private static final StandbyThrowableFunction INSTANCE = new StandbyThrowableFunction();

    private StandbyThrowableFunction() {
    }

    public static d.c.f getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object error) {
        // The input must be a Throwable. The result of ignoreError is returned in its place.
        return StandbyActivity.ignoreError((Throwable) error);
    }
}
