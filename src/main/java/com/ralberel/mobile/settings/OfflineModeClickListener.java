/*
 * Click listener whose only job is to hand the clicked view to the fragment's stopFetch method;
 * create is the sole way to build one because the constructor is private.
 */
package com.ralberel.mobile.settings;

import android.support.annotation.NonNull;
import android.view.View;

final class OfflineModeClickListener implements View.OnClickListener {

    private final OfflineModeSwitchesFragment fragment;

    private OfflineModeClickListener(@NonNull OfflineModeSwitchesFragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    public static View.OnClickListener create(@NonNull OfflineModeSwitchesFragment fragment) {
        return new OfflineModeClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.stopFetch(view);
    }
}
