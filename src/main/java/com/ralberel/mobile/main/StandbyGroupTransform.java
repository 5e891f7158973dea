package com.ralberel.mobile.main;

import java.util.List;

final class StandbyGroupTransform implements d.c.f {
    private static final StandbyGroupTransform INSTANCE = new StandbyGroupTransform();

    private StandbyGroupTransform() {
    }

    public static d.c.f getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object list) {
        // The input must be a List. buildStandbyItems builds the returned value.
        return StandbyActivity.buildStandbyItems((List) list);
    }
}
