/*
 * Wraps the details page fragment's refreshDetails call as a Runnable, so the refresh can be
 * handed to anything that accepts a Runnable.
 */
package com.ralberel.mobile.object_details;

final class BaseDetailsRunnable implements Runnable {
    private final BaseObjectDetailsPageFragment fragment;

    private BaseDetailsRunnable(BaseObjectDetailsPageFragment baseObjectDetailsPageFragment) {
        this.fragment = baseObjectDetailsPageFragment;
    }

    public static Runnable create(BaseObjectDetailsPageFragment baseObjectDetailsPageFragment) {
        return new BaseDetailsRunnable(baseObjectDetailsPageFragment);
    }

    @Override
    public void run() {
        this.fragment.refreshDetails();
    }
}
