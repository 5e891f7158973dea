package com.ralberel.mobile.main;

import android.view.View;
import android.widget.AdapterView;

/**
 * Single shared, stateless handler for list-item clicks. It passes each click's AdapterView, row
 * view, position and id to the static SearchOverlayFragment.onRecentItemClicked.
 */
final class OverlayItemClickListener implements AdapterView.OnItemClickListener {
    private static final OverlayItemClickListener INSTANCE = new OverlayItemClickListener();

    private OverlayItemClickListener() {
    }

    public static AdapterView.OnItemClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        SearchOverlayFragment.onRecentItemClicked(parent, view, position, id);
    }
}
