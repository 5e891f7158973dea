package com.ralberel.mobile.main;

final class StandbyErrorAction implements d.c.b_2 {
    private final StandbyActivity activity;

    private StandbyErrorAction(StandbyActivity activity) {
        this.activity = activity;
    }

    public static d.c.b_2 create(StandbyActivity activity) {
        return new StandbyErrorAction(activity);
    }

    @Override
    public void call(Object error) {
        // Any error sends the activity to goToSplash with the Throwable.
        this.activity.goToSplash((Throwable) error);
    }
}
