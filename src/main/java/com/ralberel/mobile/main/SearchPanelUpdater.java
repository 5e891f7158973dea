package com.ralberel.mobile.main;

/**
 * Runnable that calls updatePanel on the SearchPanel given to create each time it runs.
 */
final class SearchPanelUpdater implements Runnable {
    private final SearchPanel panel;

    private SearchPanelUpdater(SearchPanel panel) {
        this.panel = panel;
    }

    public static Runnable create(SearchPanel panel) {
        return new SearchPanelUpdater(panel);
    }

    @Override
    public void run() {
        this.panel.updatePanel();
    }
}
