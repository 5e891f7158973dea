/*
 * Maps each settings page to the fragment class that shows it, so callers can pick a page by
 * constant and get the class to instantiate from getFragmentClass.
 */
package com.ralberel.mobile.settings;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.ralberel.mobile.settings.advert.AdvertisingDepartmentFragment;

public enum SettingsPage {
    MOCK_LOCATION(MockLocationFragment.class),
    STANDBY_PERIOD(StandbyPeriodFragment.class),
    MONITOR_APP(MonitorAppFragment.class),
    SELECT_LANGUAGE(SelectLanguageFragment.class),
    SELECT_MAPS(SelectMapsFragment.class),
    ADVERTISING_DEPARTMENT(AdvertisingDepartmentFragment.class),
    OFFLINE_MODE(OfflineModeFragment.class),
    LICENSE_AGREEMENT(LicenseAgreementFragment.class);

    /**
     * Set once per constant in the constructor, and every constant passes a class literal, so this
     * is never null; adding a page means adding a constant here with its fragment class.
     */
    private final Class<? extends Fragment> fragmentClass;

    SettingsPage(@NonNull Class<? extends Fragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    @NonNull
    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }
}
