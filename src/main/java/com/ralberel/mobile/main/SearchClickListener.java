package com.ralberel.mobile.main;

import android.view.View;

/**
 * Click handler holding one query and its timestamp, which it passes with the clicked view to the
 * static SearchOverlayFragment.searchAndOpen, so no fragment reference is needed.
 */
final class SearchClickListener implements View.OnClickListener {
    private final String query;
    private final long timestamp;

    private SearchClickListener(String query, long timestamp) {
        this.query = query;
        this.timestamp = timestamp;
    }

    public static View.OnClickListener create(String query, long timestamp) {
        return new SearchClickListener(query, timestamp);
    }

    @Override
    public void onClick(View view) {
        SearchOverlayFragment.searchAndOpen(this.query, this.timestamp, view);
    }
}
