/*
 * Click listener that passes every click, with the clicked view, to the owning settings fragment's
 * openSystemSettings. Instances are built only through create.
 */
package com.ralberel.mobile.settings;

import android.view.View;

final class MainSettingsClickListener implements View.OnClickListener {

    private final MainSettingsFragment fragment;

    private MainSettingsClickListener(MainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(MainSettingsFragment fragment) {
        return new MainSettingsClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.openSystemSettings(v);
    }
}
