package com.ralberel.mobile.main;

import java.util.List;

/**
 * Single shared, stateless Rx two-argument function that takes a Long id first and a List second
 * and returns StandbyActivity.pickItem for them.
 */
final class StandbyMergeFunction
        implements rx.functions.Func2 {
    private static final StandbyMergeFunction INSTANCE = new StandbyMergeFunction();

    private StandbyMergeFunction() {
    }

    public static rx.functions.Func2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object id, Object items) {
        return StandbyActivity.pickItem((Long) id, (List) items);
    }
}
