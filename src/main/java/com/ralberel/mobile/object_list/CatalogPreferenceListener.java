/*
 * Forwards every shared-preference change to the catalog list fragment's onPreferenceChanged, with
 * its store and key unchanged. No key is filtered here.
 */
package com.ralberel.mobile.object_list;

import android.content.SharedPreferences;

final class CatalogPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	private final CatalogObjectListFragment fragment;

	private CatalogPreferenceListener(CatalogObjectListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Whoever registers the result must keep a reference to it, because SharedPreferences holds
	 * its listeners only weakly.
	 */
	public static SharedPreferences.OnSharedPreferenceChangeListener create(CatalogObjectListFragment fragment) {
		return new CatalogPreferenceListener(fragment);
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String s) {
		fragment.onPreferenceChanged(sharedPreferences, s);
	}
}
