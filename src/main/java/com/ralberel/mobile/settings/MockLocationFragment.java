/*
 * Lets the user enter a mock latitude and longitude and store them in AppPreferences.
 * onViewCreated finds both input fields, fills them from the stored pair if one exists, and wires
 * the save button to saveLocation. saveLocation runs validateInput and only then parses, stores,
 * shows a toast and asks the host activity to restart if it implements SimpleListener.
 */
package com.ralberel.mobile.settings;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.main.SimpleListener;

public class MockLocationFragment extends Fragment {

    private TextInputLayout latitudeLayout;
    private EditText latitudeInput;

    private TextInputLayout longitudeLayout;
    private EditText longitudeInput;

    private Button saveButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_mock_location, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        latitudeLayout = (TextInputLayout) view.findViewById(R.id.mock_location_latitude);
        latitudeInput = (EditText) latitudeLayout.findViewById(R.id.mock_location_latitude_input);

        longitudeLayout = (TextInputLayout) view.findViewById(R.id.mock_location_longitude);
        longitudeInput = (EditText) longitudeLayout.findViewById(R.id.mock_location_longitude_input);

        // The code reads index 0 as latitude and index 1 as longitude; a null result leaves both
        // fields empty.
        float[] currentValues = AppPreferences.getMockLocation();
        if (currentValues != null) {
            latitudeInput.setText(String.valueOf(currentValues[0]));
            longitudeInput.setText(String.valueOf(currentValues[1]));
        }

        saveButton = (Button) view.findViewById(R.id.button_mock_location_save);
        saveButton.setOnClickListener(this::saveLocation);
    }

    void saveLocation(View view) {
        if (validateInput()) {
            // These parses cannot throw here because validateInput has just parsed the same text
            // successfully.
            float latitude = Float.parseFloat(latitudeInput.getText().toString());
            float longitude = Float.parseFloat(longitudeInput.getText().toString());

            AppPreferences.setMockLocation(latitude, longitude);

            Toast.makeText(getActivity(), "Mock location saved", Toast.LENGTH_LONG).show();

            FragmentActivity parentActivity = getActivity();
            if (parentActivity instanceof SimpleListener) {
                ((SimpleListener) parentActivity).restartActivity();
            }
        }
    }

    private boolean validateInput() {
        boolean valid = true;
        boolean latitudeValid = false;
        try {
            // Text that is not a number throws NumberFormatException, which is swallowed and
            // leaves the flag false.
            float latitude = Float.parseFloat(latitudeInput.getText().toString());
            // Bounds are exclusive: 45.5 passes, but 90 and -90 fail, as does 180 for longitude.
            latitudeValid = latitude > -90 && latitude < 90;
        } catch (NumberFormatException e) {}

        boolean longitudeValid = false;
        try {
            float longitude = Float.parseFloat(longitudeInput.getText().toString());
            longitudeValid = longitude > -180 && longitude < 180;
        } catch (NumberFormatException e) {}

        // Error state is set for both fields on every call, so an error shown earlier clears once
        // that field becomes valid.
        latitudeLayout.setErrorEnabled(!latitudeValid);
        longitudeLayout.setErrorEnabled(!longitudeValid);

        if (!latitudeValid) {
            latitudeLayout.setError("Invalid latitude");
        }
        if (!longitudeValid) {
            longitudeLayout.setError("Invalid longitude");
        }

        if (!latitudeValid || !longitudeValid) {
            valid = false;
        }

        return valid;
    }
}
