/*
 * Runnable that calls returnToMain on the fragment given to create each time it runs; it holds
 * that fragment and nothing else.
 */
package com.ralberel.mobile.settings;

import android.support.annotation.NonNull;

final class SelectLanguageRunnable implements Runnable {

    private final SelectLanguageFragment fragment;

    private SelectLanguageRunnable(@NonNull SelectLanguageFragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    public static Runnable create(@NonNull SelectLanguageFragment fragment) {
        return new SelectLanguageRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.returnToMain();
    }
}
