package com.ralberel.mobile.main;

import com.ralberel.mobile.data.PerformedSearch;

/**
 * RxJava success callback holding the query and timestamp of one search. When the stream emits, it
 * casts the value to PerformedSearch and hands it with the stored query and timestamp to
 * MainActivity.performSearch; any other type fails the cast.
 */
final class MainSearchCallback implements rx.functions.Action1 {
    private final MainActivity activity;
    private final String query;
    private final long timestamp;

    private MainSearchCallback(MainActivity activity, String query, long timestamp) {
        this.activity = activity;
        this.query = query;
        this.timestamp = timestamp;
    }

    public static rx.functions.Action1 create(MainActivity activity, String query, long timestamp) {
        return new MainSearchCallback(activity, query, timestamp);
    }

    @Override
    public void call(Object search) {
        this.activity.performSearch(this.query, this.timestamp, (PerformedSearch) search);
    }
}
