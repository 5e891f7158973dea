/*
 * Click listener for the calendar row on the contacts page; it passes its item and the clicked
 * view to ContactsFragment.openObjectDetails.
 */
package com.ralberel.mobile.unit_contacts;

import android.view.View;

import com.ralberel.mobile.data.ItemObject;

final class DetailsClickListener implements View.OnClickListener {
	private final ContactsFragment fragment;
	private final ItemObject item;

	private DetailsClickListener(ContactsFragment fragment, ItemObject item) {
		this.fragment = fragment;
		this.item = item;
	}

	public static View.OnClickListener create(ContactsFragment fragment, ItemObject item) {
		return new DetailsClickListener(fragment, item);
	}

	@Override
	public void onClick(View v) {
		fragment.openObjectDetails(item, v);
	}
}
