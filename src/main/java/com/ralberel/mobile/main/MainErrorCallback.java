package com.ralberel.mobile.main;

/**
 * RxJava error callback that holds the query and timestamp of one search. When called, it casts
 * the error to Throwable and passes it with them to MainActivity.onSearchError, so the failure
 * reaches the activity together with that request's details.
 */
final class MainErrorCallback implements rx.functions.Action1 {
    private final MainActivity activity;
    private final String query;
    private final long timestamp;

    private MainErrorCallback(MainActivity activity, String query, long timestamp) {
        this.activity = activity;
        this.query = query;
        this.timestamp = timestamp;
    }

    public static rx.functions.Action1 create(MainActivity activity, String query, long timestamp) {
        return new MainErrorCallback(activity, query, timestamp);
    }

    @Override
    public void call(Object error) {
        this.activity.onSearchError(this.query, this.timestamp, (Throwable) error);
    }
}
