package com.ralberel.mobile.main;

/**
 * Rx error callback that casts the error to Throwable and passes it to goToSplash on the
 * StandbyActivity given to create.
 */
final class StandbyErrorAction implements rx.functions.Action1 {
    private final StandbyActivity activity;

    private StandbyErrorAction(StandbyActivity activity) {
        this.activity = activity;
    }

    public static rx.functions.Action1 create(StandbyActivity activity) {
        return new StandbyErrorAction(activity);
    }

    @Override
    public void call(Object error) {
        this.activity.goToSplash((Throwable) error);
    }
}
