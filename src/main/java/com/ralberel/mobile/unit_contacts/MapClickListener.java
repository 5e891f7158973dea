/*
 * Click listener for the address row on the contacts page; it passes its item and the clicked view
 * to ContactsFragment.openMap. It is attached only when the item has both coordinates.
 */
package com.ralberel.mobile.unit_contacts;

import android.view.View;

import com.ralberel.mobile.data.ItemObject;

final class MapClickListener implements View.OnClickListener {
	private final ContactsFragment fragment;
	private final ItemObject item;

	private MapClickListener(ContactsFragment fragment, ItemObject item) {
		this.fragment = fragment;
		this.item = item;
	}

	public static View.OnClickListener create(ContactsFragment fragment, ItemObject item) {
		return new MapClickListener(fragment, item);
	}

	@Override
	public void onClick(View v) {
		fragment.openMap(item, v);
	}

}
