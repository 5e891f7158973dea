package com.ralberel.mobile.main;

final class StandbyIdFunction implements d.c.f {
    private static final StandbyIdFunction INSTANCE = new StandbyIdFunction();

    private StandbyIdFunction() {
    }

    public static d.c.f getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object id) {
        // The input must be a Long id, which is passed to loadCity.
        return StandbyActivity.loadCity((Long) id);
    }
}
