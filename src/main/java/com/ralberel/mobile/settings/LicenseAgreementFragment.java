/*
 * Shows the license agreement screen: it inflates its layout, then reads the raw license resource
 * as text and puts it into the license text view once the view exists.
 */
package com.ralberel.mobile.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.AppUtils;

public class LicenseAgreementFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_license_agreement, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The lookup needs the inflated view, so it runs in onViewCreated rather than in
        // onCreateView.
        TextView licenseTextView = (TextView) view.findViewById(R.id.license_text);
        String licenseText = AppUtils.readRawResource(getResources(), R.raw.license);
        licenseTextView.setText(licenseText);
    }
}
