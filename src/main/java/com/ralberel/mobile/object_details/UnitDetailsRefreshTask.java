/*
 * Runnable that calls the unit page fragment's refreshIfVisible at run time, so whatever that
 * method checks is judged when the task executes, not when it is created.
 */
package com.ralberel.mobile.object_details;

final class UnitDetailsRefreshTask implements Runnable {
    private final UnitDetailsPageFragment callback;

    private UnitDetailsRefreshTask(UnitDetailsPageFragment callback) {
        this.callback = callback;
    }

    public static Runnable create(UnitDetailsPageFragment callback) {
        return new UnitDetailsRefreshTask(callback);
    }

    @Override
    public void run() {
        this.callback.refreshIfVisible();
    }
}
