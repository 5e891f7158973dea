/*
 * Click listener that passes each clicked view to the fragment's saveStandbyPeriod method; the
 * static create factory is the only way to build one, as the constructor is private.
 */
package com.ralberel.mobile.settings;

import android.support.annotation.NonNull;
import android.view.View;

final class StandbyPeriodClickListener implements View.OnClickListener {

    private final StandbyPeriodFragment fragment;

    private StandbyPeriodClickListener(@NonNull StandbyPeriodFragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    public static View.OnClickListener create(@NonNull StandbyPeriodFragment fragment) {
        return new StandbyPeriodClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.saveStandbyPeriod(view);
    }
}
