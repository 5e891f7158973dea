/*
 * Routes clicks on the view it is set on to the object list fragment's onActionClicked, passing
 * the clicked view.
 */
package com.ralberel.mobile.object_list;

import android.view.View;

final class ObjectListMenuClickListener implements View.OnClickListener {
	private final ObjectListFragment fragment;

	private ObjectListMenuClickListener(ObjectListFragment fragment) {
		this.fragment = fragment;
	}

	public static View.OnClickListener create(ObjectListFragment fragment) {
		return new ObjectListMenuClickListener(fragment);
	}

	@Override
	public void onClick(final View view) {
		fragment.onActionClicked(view);
	}
}
