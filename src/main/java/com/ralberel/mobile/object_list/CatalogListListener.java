/*
 * Adapts a catalog list fragment to the item-click callback. Each clicked connection item goes
 * unchanged to the fragment's showRowDetails.
 */
package com.ralberel.mobile.object_list;

import com.ralberel.mobile.object_list.adapter.ConnectionItemCallback;
import com.ralberel.mobile.object_list.adapter.ConnectionListItem;

final class CatalogListListener implements ConnectionItemCallback {
	private final CatalogObjectListFragment fragment;

	private CatalogListListener(CatalogObjectListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Each call makes a new listener that keeps a reference to the fragment for as long as the
	 * callback is held.
	 */
	public static ConnectionItemCallback create(CatalogObjectListFragment fragment) {
		return new CatalogListListener(fragment);
	}

	@Override
	public void onItemClick(final ConnectionListItem object) {
		fragment.showRowDetails(object);
	}
}
