package com.ralberel.mobile.main;

/**
 * Back-stack listener: on each change to the fragment back stack it calls hideSearchIfNeeded on
 * the MainActivity passed to create.
 */
final class MainActivityAction implements android.support.v4.app.FragmentManager.OnBackStackChangedListener {
    private final MainActivity activity;

    private MainActivityAction(MainActivity activity) {
        this.activity = activity;
    }

    public static android.support.v4.app.FragmentManager.OnBackStackChangedListener create(MainActivity activity) {
        return new MainActivityAction(activity);
    }

    @Override
    public void onBackStackChanged() {
        this.activity.hideSearchIfNeeded();
    }
}
