/*
 * Click listener for the contacts page action button; it forwards every click to
 * ContactsFragment.onActionClick.
 */
package com.ralberel.mobile.unit_contacts;

import android.view.View;

final class FragmentClickListener implements View.OnClickListener {
	private final ContactsFragment fragment;

	private FragmentClickListener(ContactsFragment fragment) {
		this.fragment = fragment;
	}

	public static View.OnClickListener create(ContactsFragment fragment) {
		return new FragmentClickListener(fragment);
	}

	@Override
	public void onClick(View v) {
		fragment.onActionClick(v);
	}
}
