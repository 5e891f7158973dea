package com.ralberel.mobile.main;

import com.ralberel.mobile.data.ItemObject;

/**
 * Rx callback that casts each emitted value to ItemObject and passes it to loadImage on the
 * StandbyActivity given to create.
 */
final class StandbyItemAction implements rx.functions.Action1 {
    private final StandbyActivity activity;

    private StandbyItemAction(StandbyActivity activity) {
        this.activity = activity;
    }

    public static rx.functions.Action1 create(StandbyActivity activity) {
        return new StandbyItemAction(activity);
    }

    @Override
    public void call(Object item) {
        this.activity.loadImage((ItemObject) item);
    }
}
