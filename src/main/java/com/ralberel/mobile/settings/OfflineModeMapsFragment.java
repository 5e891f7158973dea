/*
 * Shows offline map guidance and a button that opens the app store page for the first package in
 * MapAppDetector.MAP_APP_PACKAGES. onResume checks whether a map app is installed and shows either
 * the title or the download notice, never both.
 */
package com.ralberel.mobile.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.MapAppDetector;
import com.ralberel.mobile.main.BaseFragment;

public class OfflineModeMapsFragment extends BaseFragment {

    private View titleView;
    private Button openStoreButton;
    private View downloadNotice;

    public static Fragment newInstance() {
        return new OfflineModeMapsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_offline_maps, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.offline_maps_title);
        openStoreButton = (Button) view.findViewById(R.id.offline_maps_open_store);
        openStoreButton.setOnClickListener(clickListener);
        downloadNotice = view.findViewById(R.id.offline_maps_download_notice);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        final OfflineModeMapsFragment fragment = OfflineModeMapsFragment.this;

        @Override
        public void onClick(View v) {
            // Only the first package in the list is ever offered, whatever the others are.
            fragment.openStore(MapAppDetector.MAP_APP_PACKAGES[0]);
        }
    };

    private void openStore(String mapAppPackage) {
        try {
            // The market scheme needs an installed store app; when none can handle it,
            // ActivityNotFoundException triggers the fallback to the store's web page in a
            // browser.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mapAppPackage)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mapAppPackage)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked in onResume rather than in onViewCreated, so the views update when the user
        // comes back from the store after installing a map app.
        boolean hasMapApp = MapAppDetector.hasInstalledMapApp();

        titleView.setVisibility(hasMapApp ? View.GONE : View.VISIBLE);
        downloadNotice.setVisibility(hasMapApp ? View.VISIBLE : View.GONE);
    }
}
