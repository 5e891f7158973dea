/*
 * Routes clicks on the view it is set on to the place schedule fragment's openDetails, passing the
 * clicked view.
 */
package com.ralberel.mobile.object_list;

import android.view.View;

final class PlaceScheduleClickListener implements View.OnClickListener {
	private final PlaceScheduleFragment fragment;

	private PlaceScheduleClickListener(PlaceScheduleFragment fragment) {
		this.fragment = fragment;
	}

	public static View.OnClickListener create(PlaceScheduleFragment fragment) {
		return new PlaceScheduleClickListener(fragment);
	}

	@Override
	public void onClick(final View view) {
		fragment.openDetails(view);
	}
}
