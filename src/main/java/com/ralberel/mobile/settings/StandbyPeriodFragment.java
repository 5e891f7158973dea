/*
 * Standby settings form that loads the stored standby delay and enabled flag. On Save it checks
 * that the delay is a whole number of at least 30 seconds, stores both values, shows a toast and
 * asks a SimpleListener host to restart. Invalid input only shows an error under the field and
 * saves nothing.
 */
package com.ralberel.mobile.settings;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.main.SimpleListener;

public class StandbyPeriodFragment extends Fragment {

    private TextInputLayout periodLayout;
    private EditText periodInput;
    private SwitchCompat standbySwitch;
    private Button saveButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_standby, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        periodLayout = (TextInputLayout) view.findViewById(R.id.standby_period_layout);
        periodInput = (EditText) periodLayout.findViewById(R.id.standby_period);
        int delay = AppPreferences.getStandbyDelay();
        periodInput.setText(String.valueOf(delay));

        standbySwitch = (SwitchCompat) view.findViewById(R.id.standby_switch);
        standbySwitch.setChecked(AppPreferences.isStandbyEnabled());

        saveButton = (Button) view.findViewById(R.id.save);
        saveButton.setOnClickListener(this::saveStandbyPeriod);
    }

    private boolean isPeriodValid() {
        boolean valid = false;
        try {
            // Any text that is not an integer fails parsing and leaves valid false. For example,
            // 29 is rejected and 30 is accepted.
            int secs = Integer.parseInt(periodInput.getText().toString());
            valid = secs >= 30;
        } catch (NumberFormatException ignore) {
        }
        // The error is cleared when the input is valid, so a corrected entry removes an earlier
        // message.
        periodLayout.setErrorEnabled(!valid);
        if (!valid)
            periodLayout.setError("Invalid standby period, min is 30 seconds");
        return valid;
    }

    void saveStandbyPeriod(View v) {
        if (isPeriodValid()) {
            // Parsing again cannot fail here, because isPeriodValid has just parsed the same text.
            int secs = Integer.parseInt(periodInput.getText().toString());
            AppPreferences.setStandbyDelay(secs);
            // The switch state is saved only together with a valid period.
            AppPreferences.setStandbyEnabled(standbySwitch.isChecked());

            Toast.makeText(getActivity(), "Standby period saved", Toast.LENGTH_LONG).show();

            FragmentActivity activity = getActivity();
            if (activity instanceof SimpleListener) {
                ((SimpleListener) activity).restartActivity();
            }
        }
    }
}
