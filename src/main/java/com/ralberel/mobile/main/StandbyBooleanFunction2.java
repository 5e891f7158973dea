package com.ralberel.mobile.main;

/**
 * Holds one activity so that the Boolean argument can be handed to StandbyActivity.getCityItems
 * together with it.
 */
final class StandbyBooleanFunction2 implements d.c.f {

    private final StandbyActivity activity;

    private StandbyBooleanFunction2(final StandbyActivity activity) {
        this.activity = activity;
    }

    public static d.c.f create(final StandbyActivity activity) {
        return new StandbyBooleanFunction2(activity);
    }

    @Override
    public Object a(Object isAvailable) {
        return StandbyActivity.getCityItems(activity, (Boolean) isAvailable);
    }
}
