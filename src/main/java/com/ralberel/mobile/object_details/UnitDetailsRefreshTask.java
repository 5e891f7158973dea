package com.ralberel.mobile.object_details;

/**
 * Defers a call to the callback's refresh until the runnable is executed.
 */
final class UnitDetailsRefreshTask implements Runnable {
    private final UnitDetailsPageFragment$1 callback;

    private UnitDetailsRefreshTask(UnitDetailsPageFragment$1 callback) {
        this.callback = callback;
    }

    public static Runnable create(UnitDetailsPageFragment$1 callback) {
        return new UnitDetailsRefreshTask(callback);
    }

    @Override
    public void run() {
        this.callback.refresh();
    }
}
