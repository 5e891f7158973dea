/*
 * Language picker that lists a null entry followed by every supported language code and checks the
 * stored locale. On a tap it saves and applies the chosen locale, logs it, and after 100 ms asks a
 * SimpleListener host to restart. The null entry stands for the system language and is logged with
 * the label system.
 */
package com.ralberel.mobile.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.analytics.Analytics;
import com.ralberel.mobile.analytics.AnalyticsCategory;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.main.SimpleListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Select language fragment
 */
public class SelectLanguageFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * List with supported languages
     */
    private ListView languageList;

    /**
     * Language list adapter
     */
    private SettingsListAdapter languageAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_language, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        setUpViews();
    }

    /**
     * Binds views
     * @param view
     */
    private void bindViews(View view) {
        languageList = (ListView) view.findViewById(R.id.list);
    }

    private void setUpViews() {

    }

    @Override
    public void onStart() {
        super.onStart();

        // The list is rebuilt and the adapter replaced on every start, so the check mark follows
        // the stored preference.
        List<String> values = new ArrayList<>();
        // Position 0 holds null, which the adapter marks as checked when the stored locale is also
        // null.
        values.add(null);
        values.addAll(Arrays.asList(LocaleUtils.SUPPORTED_LANGUAGES));

        languageAdapter = new SettingsListAdapter(getActivity(), values);
        languageList.setAdapter(languageAdapter);
        languageAdapter.setSelectedValue(AppPreferences.getSelectedLocale());
        languageList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list built in onStart, including the leading null entry.
        String locale = (String) languageAdapter.getItem(position);
        languageAdapter.setSelectedValue(locale);
        AppPreferences.setSelectedLocale(locale);

        /*
         * Apply selected locale to the application
         */
        LocaleUtils.applyLocale();

        /*
         * Return to the host activity with delay
         */
        languageList.postDelayed(this::returnToMain, 100);

        /*
         * Log.
         */
        Analytics.logEventWithLabel(AnalyticsCategory.SETTINGS, getString(R.string.a_language), locale != null ? locale : "system");
    }

    /**
     * Does nothing when the fragment is detached, because getActivity then returns null and the
     * instanceof test fails. It also does nothing when the host is not a SimpleListener.
     */
    final void returnToMain() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SimpleListener) {
            ((SimpleListener) activity).restartActivity();
        }
    }
}
