package com.ralberel.mobile.main;

import android.view.View;

/**
 * Click handler that passes the clicked view to onButtonClick on the SearchPanel given to create.
 */
final class SearchPanelButtonListener implements View.OnClickListener {
    private final SearchPanel panel;

    private SearchPanelButtonListener(SearchPanel panel) {
        this.panel = panel;
    }

    public static View.OnClickListener create(SearchPanel panel) {
        return new SearchPanelButtonListener(panel);
    }

    @Override
    public void onClick(View view) {
        this.panel.onButtonClick(view);
    }
}
