/*
 * Routes clicks on the view it is set on to the object list fragment's onMapClicked, passing the
 * clicked view along.
 */
package com.ralberel.mobile.object_list;

import android.view.View;

final class ObjectListSortClickListener implements View.OnClickListener {
	private final ObjectListFragment fragment;

	private ObjectListSortClickListener(ObjectListFragment fragment) {
		this.fragment = fragment;
	}

	public static View.OnClickListener create(ObjectListFragment fragment) {
		return new ObjectListSortClickListener(fragment);
	}

	@Override
	public void onClick(final View view) {
		fragment.onMapClicked(view);
	}
}
