package com.ralberel.mobile.object_details;

/**
 * Holds no state, so one shared instance forwards every Boolean to
 * EventDetailsPageFragment.setProgressVisible.
 */
final class BooleanCallbackSingleton implements d.c.b_2 {
    private static final BooleanCallbackSingleton instance = new BooleanCallbackSingleton();

    private BooleanCallbackSingleton() {
    }

    public static d.c.b_2 getInstance() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        EventDetailsPageFragment.setProgressVisible((Boolean) obj);
    }
}
