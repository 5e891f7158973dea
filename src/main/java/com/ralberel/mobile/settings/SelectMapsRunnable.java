/*
 * Runnable wrapper that calls the held fragment's returnToMain whenever it runs, built only
 * through the static create factory.
 */
package com.ralberel.mobile.settings;

import android.support.annotation.NonNull;

final class SelectMapsRunnable implements Runnable {

    private final SelectMapsFragment fragment;

    private SelectMapsRunnable(@NonNull SelectMapsFragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    public static Runnable create(@NonNull SelectMapsFragment fragment) {
        return new SelectMapsRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.returnToMain();
    }
}
