/*
 * Wraps the object details fragment's refreshPages call as a Runnable, so a page refresh can be
 * handed to anything that runs Runnables later.
 */
package com.ralberel.mobile.object_details;

final class DetailsRefreshRunnable implements Runnable {
    private final ObjectDetailsFragment fragment;

    private DetailsRefreshRunnable(ObjectDetailsFragment objectDetailsFragment) {
        this.fragment = objectDetailsFragment;
    }

    public static Runnable create(ObjectDetailsFragment objectDetailsFragment) {
        return new DetailsRefreshRunnable(objectDetailsFragment);
    }

    @Override
    public void run() {
        this.fragment.refreshPages();
    }
}
