/*
 * Click listener that hands the clicked view to the fragment's startFetch method; starting and
 * stopping a fetch on the same fragment go through separate listener objects.
 */
package com.ralberel.mobile.settings;

import android.support.annotation.NonNull;
import android.view.View;

final class OfflineModeSwitchClickListener implements View.OnClickListener {

    private final OfflineModeSwitchesFragment fragment;

    private OfflineModeSwitchClickListener(@NonNull OfflineModeSwitchesFragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    public static View.OnClickListener create(@NonNull OfflineModeSwitchesFragment fragment) {
        return new OfflineModeSwitchClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.startFetch(view);
    }
}
