package com.ralberel.mobile.main;

/**
 * What a search UI needs from its host: a fragment manager, query submission, a timestamp, the
 * open state and the last search id, which may be null.
 */
public interface SearchHost {
    public android.support.v4.app.FragmentManager getFragmentManager();
    public void submitQuery(String query);
    public long getTimestamp();
    public boolean isSearchOpen();
    public Long getLastSearchId();
}
