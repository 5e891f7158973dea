/*
 * Forwards every shared-preference change, with the preferences and the changed key, to the
 * fragment's onPreferenceChanged. SharedPreferences holds registered listeners only weakly, so
 * whoever registers the object must keep a reference to it.
 */
package com.ralberel.mobile.navigation;

import android.content.SharedPreferences;

final class NavigationPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final NavigationInCategoryFragment fragment;

    private NavigationPreferenceListener(NavigationInCategoryFragment fragment) {
        this.fragment = fragment;
    }

    public static SharedPreferences.OnSharedPreferenceChangeListener create(NavigationInCategoryFragment fragment) {
        return new NavigationPreferenceListener(fragment);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        fragment.onPreferenceChanged(preferences, key);
    }
}
