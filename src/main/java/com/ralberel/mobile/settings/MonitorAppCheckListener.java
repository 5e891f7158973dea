/*
 * Stateless checked-change listener kept as one shared instance; each toggle is passed, with the
 * button and its new state, to the static MonitorAppFragment.setAppMonitoring.
 */
package com.ralberel.mobile.settings;

import android.support.annotation.NonNull;
import android.widget.CompoundButton;

final class MonitorAppCheckListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * One shared instance works because the listener holds no fields and its handler calls a
     * static method.
     */
    private static final MonitorAppCheckListener instance = new MonitorAppCheckListener();

    private MonitorAppCheckListener() {}

    @NonNull
    public static CompoundButton.OnCheckedChangeListener getInstance() {
        return instance;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MonitorAppFragment.setAppMonitoring(buttonView, isChecked);
    }
}
