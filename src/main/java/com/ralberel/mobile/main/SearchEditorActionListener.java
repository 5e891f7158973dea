package com.ralberel.mobile.main;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Editor action listener that delegates to SearchPanel.handleEditorAction and returns its result
 * unchanged, so the panel decides whether the action is consumed.
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final SearchPanel panel;

    private SearchEditorActionListener(SearchPanel panel) {
        this.panel = panel;
    }

    public static TextView.OnEditorActionListener create(SearchPanel panel) {
        return new SearchEditorActionListener(panel);
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        return this.panel.handleEditorAction(view, actionId, event);
    }
}
