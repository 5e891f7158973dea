package com.ralberel.mobile.main;

import java.util.List;

final class StandbyListTransform implements d.c.f {
    private static final StandbyListTransform INSTANCE = new StandbyListTransform();

    private StandbyListTransform() {
    }

    public static d.c.f getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object list) {
        // The input must be a List. createUnitsRequest builds the returned value.
        return StandbyActivity.createUnitsRequest((List) list);
    }
}
