package com.ralberel.mobile.main;

/**
 * Callback that receives the query text each time it changes.
 */
public interface QueryChangeListener {
    public void onQueryChanged(String query);
}
