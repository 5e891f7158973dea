/*
 * Builds the main settings list at run time: after the layout is inflated, onViewCreated finds the
 * LinearLayout container and populateItems fills it with SettingsItemView rows and spacers in a
 * fixed order. Every row except the system-settings one carries a SettingsPage tag and shares
 * itemClickListener, which hands that page to the host activity if it implements
 * SettingsNavigator. Some rows depend on runtime state: the device-level group appears only when
 * CatalogApplication.isLandscapeOnly() is true, the advertising row only when the database has
 * advertising contacts, and the license row only when a boolean resource allows it.
 */
package com.ralberel.mobile.settings;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.Space;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.dao.AdvertDepartmentDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainSettingsFragment extends Fragment {

    static final Logger log = LoggerFactory.getLogger(MainSettingsFragment.class);

    /**
     * Set by findContainer in onViewCreated; every add method writes into it, so none of them may
     * run before that.
     */
    private LinearLayout container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_main_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findContainer(view);
        setUpNothing();
        populateItems();
    }

    private void findContainer(View view) {
        container = (LinearLayout) view.findViewById(R.id.container);
    }

    private void setUpNothing() {}

    private void populateItems() {
        // Clearing first means that calling populateItems again rebuilds the list instead of
        // appending a second copy of every row.
        container.removeAllViews();
        // The first four rows and their spacer come only in landscape-only mode; otherwise the
        // list starts with the language row.
        if (CatalogApplication.isLandscapeOnly()) {
            addSystemSettingsItem();
            addMockLocationItem();
            addStandbyItem();
            addMonitorItem();

            addSpacer();
        }

        addLanguageItem();
        addMapsItem();
        addOfflineModeItem();

        addSpacer();

        addAdvertisingItem();
        addLicenseItem();
    }

    private void addSystemSettingsItem() {
        SettingsItemView item = new SettingsItemView(getActivity());
        item.setTitle(R.string.system_settings);
        // This row has no tag and its own listener, so it bypasses SettingsNavigator and launches
        // the system Settings screen directly.
        item.setOnClickListener(this::openSystemSettings);

        container.addView(item);
    }

    void openSystemSettings(View view) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startActivityForResult(intent, 0);
    }

    private void addMockLocationItem() {
        SettingsItemView item = new SettingsItemView(getActivity());
        item.setTitle(R.string.mock_location);
        item.setTag(SettingsPage.MOCK_LOCATION);
        item.setOnClickListener(itemClickListener);

        container.addView(item);
    }

    private void addStandbyItem() {
        SettingsItemView item = new SettingsItemView(getActivity());
        item.setTitle(R.string.standby_period);
        item.setTag(SettingsPage.STANDBY_PERIOD);
        item.setOnClickListener(itemClickListener);

        container.addView(item);
    }

    private void addMonitorItem() {
        SettingsItemView item = new SettingsItemView(getActivity());
        item.setTitle(R.string.monitor_app);
        item.setTag(SettingsPage.MONITOR_APP);
        item.setOnClickListener(itemClickListener);

        container.addView(item);
    }

    private void addLanguageItem() {
        SettingsItemView languageItem = new SettingsItemView(getActivity());
        languageItem.setTitle(R.string.language);
        // The value is the display name of the stored locale, so the row shows the current choice
        // next to its title.
        languageItem.setValue(LocaleUtils.getLanguageName(AppPreferences.getSelectedLocale()));
        languageItem.setTag(SettingsPage.SELECT_LANGUAGE);
        languageItem.setOnClickListener(itemClickListener);

        container.addView(languageItem);
    }

    private void addMapsItem() {
        SettingsItemView mapsItem = new SettingsItemView(getActivity());
        mapsItem.setTitle(R.string.maps);
        // The selected maps option supplies a string resource id, which is resolved here to its
        // label text.
        mapsItem.setValue(getString(AppPreferences.getSelectedMaps().getLabelResId()));
        mapsItem.setTag(SettingsPage.SELECT_MAPS);
        mapsItem.setOnClickListener(itemClickListener);

        container.addView(mapsItem);
    }

    private void addOfflineModeItem() {
        SettingsItemView offlineItem = new SettingsItemView(getActivity());
        offlineItem.setTitle(R.string.offline_mode);
        offlineItem.setTag(SettingsPage.OFFLINE_MODE);
        offlineItem.setOnClickListener(itemClickListener);

        container.addView(offlineItem);
    }

    private void addAdvertisingItem() {
        AdvertDepartmentDao advertDepartmentDao = DatabaseManager.getInstance().getDatabaseHelper().getAdvertDepartmentDao();
        // When the DAO reports no advertising contacts, no row is added at all, and the title
        // comes from the database's localized string rather than from a string resource.
        if (advertDepartmentDao.hasAdvertisingContacts()) {
            SettingsItemView advertisingItem = new SettingsItemView(getActivity());
            advertisingItem.setTitle(advertDepartmentDao.getTitle().getLocalizedString());
            advertisingItem.setTag(SettingsPage.ADVERTISING_DEPARTMENT);
            advertisingItem.setOnClickListener(itemClickListener);

            container.addView(advertisingItem);
        }
    }

    private void addLicenseItem() {
        // A boolean resource decides whether the license row exists, so its presence can differ
        // per resource configuration.
        if (getResources().getBoolean(R.bool.showLicense)) {
            SettingsItemView languageItem = new SettingsItemView(getActivity());
            languageItem.setTitle(R.string.license_agreement);
            languageItem.setTag(SettingsPage.LICENSE_AGREEMENT);
            languageItem.setOnClickListener(itemClickListener);

            container.addView(languageItem);
        }
    }

    private void addSpacer() {
        Space space = new Space(getActivity());
        // getDimensionPixelOffset converts the dimension to whole pixels by truncation; this sets
        // the gap between row groups.
        space.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.list_divider_indent));
        container.addView(space);
    }

    /**
     * Created during construction as a field initializer, so it is already non-null when the add
     * methods attach it in onViewCreated.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        final MainSettingsFragment fragment = MainSettingsFragment.this;

        @Override
        public void onClick(View v) {
            // The tag set by each add method selects the page; a row without a tag, or a host
            // activity that is not a SettingsNavigator, only logs a warning and does nothing.
            SettingsPage settingsPage = (SettingsPage) v.getTag();
            if (settingsPage != null) {
                if(fragment.getActivity() instanceof SettingsNavigator) {
                    ((SettingsNavigator) fragment.getActivity()).showPage(settingsPage);
                } else {
                    log.warn("Parent activity does not implement {}", SettingsNavigator.class.getSimpleName());
                }
            } else {
                log.warn("Tag not set for the settings item");
            }
        }
    };
}
