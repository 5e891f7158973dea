/*
 * Routes clicks on the view it is set on to the object list fragment's onFilterClicked, passing
 * the clicked view.
 */
package com.ralberel.mobile.object_list;

import android.view.View;

final class ObjectListClickListener implements View.OnClickListener {
	private final ObjectListFragment fragment;

	private ObjectListClickListener(ObjectListFragment fragment) {
		this.fragment = fragment;
	}

	public static View.OnClickListener create(ObjectListFragment fragment) {
		return new ObjectListClickListener(fragment);
	}

	@Override
	public void onClick(final View view) {
		fragment.onFilterClicked(view);
	}
}
