/*
 * Hosts the offline settings screen as two child fragments, switches and maps, and hides the maps
 * section while offline mode is disabled. Visibility is computed when the view is created and
 * again whenever an OfflineStatusChangedEvent is delivered.
 */
package com.ralberel.mobile.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.main.BaseFragment;
import com.ralberel.mobile.offline.OfflineStatus;
import com.ralberel.mobile.offline.OfflineStatusChangedEvent;

public class OfflineModeFragment extends BaseFragment {

    private View mapsContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_offline_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // replace, not add, removes any fragment already in each container, so a recreated view
        // gets one instance of each child instead of stacking new ones.
        getChildFragmentManager().beginTransaction().replace(R.id.offline_switches_container, OfflineModeSwitchesFragment.newInstance())
                .replace(R.id.offline_maps_container, OfflineModeMapsFragment.newInstance())
                .commit();

        mapsContainer = view.findViewById(R.id.offline_maps_container);

        updateVisibility();
    }

    private void updateVisibility() {
        mapsContainer.setVisibility(isOfflineEnabled() ? View.VISIBLE : View.GONE);
    }

    private boolean isOfflineEnabled() {
        // Any status other than OFFLINE_DISABLED counts as enabled and shows the maps section.
        return AppPreferences.getOfflineStatus() != OfflineStatus.OFFLINE_DISABLED;
    }

    // Event bus callback for offline status changes
    public void onEventMainThread(OfflineStatusChangedEvent event) {
        // The event's contents are not used; the status is read again from preferences.
        updateVisibility();
    }
}
