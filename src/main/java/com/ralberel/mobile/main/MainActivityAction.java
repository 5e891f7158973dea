package com.ralberel.mobile.main;

/**
 * Forwards a() to hideSearchIfNeeded, and keeps the activity referenced while this object lives.
 */
final class MainActivityAction implements android.support.v4.app.l {
    private final MainActivity activity;

    private MainActivityAction(MainActivity activity) {
        this.activity = activity;
    }

    public static android.support.v4.app.l create(MainActivity activity) {
        return new MainActivityAction(activity);
    }

    @Override
    public void a() {
        this.activity.hideSearchIfNeeded();
    }
}
