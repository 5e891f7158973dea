/*
 * Map app picker that lists the MapsProvider values and checks the stored choice. MAPSME_MAPS is
 * left out unless MapAppDetector reports an installed map app. On a tap it saves the choice, logs
 * its label, and after 100 ms asks a SimpleListener host to restart. A separate container is shown
 * or hidden by the same detection result.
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
import com.ralberel.mobile.common.MapAppDetector;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.main.SimpleListener;
import com.ralberel.mobile.maps.MapsProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectMapsFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * List with available maps
     */
    private ListView mapsList;

    /**
     * Maps adapter
     */
    private MapListAdapter mapsAdapter;

    /**
     * Maps.me container, shown only when Maps.me is installed
     */
    private View mapsmeContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_maps, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        setUpViews();
    }

    private void bindViews(View view) {
        mapsList = (ListView) view.findViewById(R.id.list);
        mapsmeContainer = view.findViewById(R.id.container_mapsme);
    }

    private void setUpViews() {

    }

    @Override
    public void onStart() {
        super.onStart();

        MapsProvider[] maps = MapsProvider.values();
        // Copied into an ArrayList because the fixed-size list from Arrays.asList does not support
        // remove.
        List<MapsProvider> enumerations = new ArrayList<>(Arrays.asList(maps));

        boolean mapsmeInstalled = MapAppDetector.hasInstalledMapApp();
        if (!mapsmeInstalled) {
            // Removal happens before the adapter is built, so the positions passed to onItemClick
            // index the filtered list.
            enumerations.remove(MapsProvider.MAPSME_MAPS);
        }

        mapsAdapter = new MapListAdapter(getActivity(), enumerations);
        mapsList.setAdapter(mapsAdapter);
        mapsAdapter.setSelectedMap(AppPreferences.getSelectedMaps());
        mapsList.setOnItemClickListener(this);

        /*
         * Show maps.me container only when maps.me is installed
         */
        mapsmeContainer.setVisibility(mapsmeInstalled ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the filtered list, so the selected item is one of the providers
        // actually shown.
        MapsProvider selectedMaps = (MapsProvider) mapsAdapter.getItem(position);
        mapsAdapter.setSelectedMap(selectedMaps);
        AppPreferences.setSelectedMaps(selectedMaps);

        /*
         * Return to the main page with delay
         */
        mapsList.postDelayed(this::returnToMain, 100);

        /*
         * Log
         */
        Analytics.logEventWithLabel(AnalyticsCategory.SETTINGS, getString(R.string.a_select_map), getString(selectedMaps.getLabelResId()));
    }

    /**
     * Skipped when the fragment is detached, because getActivity then returns null and the
     * instanceof test fails. It is also skipped when the host is not a SimpleListener.
     */
    final void returnToMain() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SimpleListener) {
            ((SimpleListener) activity).restartActivity();
        }
    }

}
