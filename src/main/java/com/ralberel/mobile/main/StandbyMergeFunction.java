package com.ralberel.mobile.main;

import java.util.List;

final class StandbyMergeFunction
        implements d.c.g {
    /**
     * Stateless shared instance. The arguments must be a Long and a List, else ClassCastException.
     */
    private static final StandbyMergeFunction INSTANCE = new StandbyMergeFunction();

    private StandbyMergeFunction() {
    }

    public static d.c.g getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object id, Object items) {
        return StandbyActivity.pickItem((Long) id, (List) items);
    }
}
