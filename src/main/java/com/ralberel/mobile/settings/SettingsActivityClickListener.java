/*
 * Click listener that forwards each click, with its view, to the activity's onBackClicked method;
 * the private constructor leaves the static create factory as the only way to obtain one.
 */
package com.ralberel.mobile.settings;

import android.support.annotation.NonNull;
import android.view.View;

final class SettingsActivityClickListener implements View.OnClickListener {

    private final SettingsActivity activity;

    private SettingsActivityClickListener(@NonNull SettingsActivity activity) {
        this.activity = activity;
    }

    @NonNull
    public static View.OnClickListener create(@NonNull SettingsActivity activity) {
        return new SettingsActivityClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onBackClicked(view);
    }
}
