package com.ralberel.mobile.main;

import java.util.List;

final class StandbyFilterTransform implements d.c.f {
    private static final StandbyFilterTransform INSTANCE = new StandbyFilterTransform();

    private StandbyFilterTransform() {
    }

    public static d.c.f getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object list) {
        // The input must be a List. fetchIfNeeded decides the returned value.
        return StandbyActivity.fetchIfNeeded((List) list);
    }
}
