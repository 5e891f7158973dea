package com.ralberel.mobile.main;

import android.view.View;

/**
 * Click handler that passes the clicked view to onPanelClick on the SearchPanel given to create.
 */
final class SearchPanelClickListener implements View.OnClickListener {
    private final SearchPanel panel;

    private SearchPanelClickListener(SearchPanel panel) {
        this.panel = panel;
    }

    public static View.OnClickListener create(SearchPanel panel) {
        return new SearchPanelClickListener(panel);
    }

    @Override
    public void onClick(View view) {
        this.panel.onPanelClick(view);
    }
}
