/*
 * Shows a switch bound to the monitoring flag in AppPreferences: it starts from the stored value
 * and writes every change back through setAppMonitoring.
 */
package com.ralberel.mobile.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.AppPreferences;

public class MonitorAppFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_monitor_app, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SwitchCompat monitoringSwitch = (SwitchCompat) view.findViewById(R.id.monitor_app_switch);

        // The checked state is set before the listener is attached, so the initial value does not
        // trigger a write back to preferences.
        monitoringSwitch.setChecked(AppPreferences.isMonitoringEnabled());
        monitoringSwitch.setOnCheckedChangeListener(MonitorAppFragment::setAppMonitoring);
    }

    /**
     * Its signature matches OnCheckedChangeListener, so it can serve as a method reference; the
     * button argument is ignored.
     */
    static void setAppMonitoring(CompoundButton compoundButton, boolean enableMonitoring) {
        AppPreferences.setMonitoringEnabled(enableMonitoring);
    }
}
