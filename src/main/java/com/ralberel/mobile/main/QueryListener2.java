package com.ralberel.mobile.main;

/**
 * Receives the query text. PullDownQueryListener passes it on to search.
 */
public interface QueryListener2 {
    public void onQueryChanged(String query);
}
