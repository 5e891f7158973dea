package com.ralberel.mobile.main;

/**
 * Query listener that calls search on the SearchPullDownLayout given to create, so each query
 * change starts a search with the new text.
 */
final class PullDownQueryListener implements QueryChangeListener {
    private final SearchPullDownLayout layout;

    private PullDownQueryListener(SearchPullDownLayout layout) {
        this.layout = layout;
    }

    public static QueryChangeListener create(SearchPullDownLayout layout) {
        return new PullDownQueryListener(layout);
    }

    @Override
    public void onQueryChanged(String query) {
        this.layout.search(query);
    }
}
