/*
 * Routes clicks on the view it is set on to the place schedule fragment's showOnMap, passing the
 * clicked view.
 */
package com.ralberel.mobile.object_list;

import android.view.View;

final class PlaceScheduleMapClickListener implements View.OnClickListener {
	private final PlaceScheduleFragment fragment;

	private PlaceScheduleMapClickListener(PlaceScheduleFragment fragment) {
		this.fragment = fragment;
	}

	public static View.OnClickListener create(PlaceScheduleFragment fragment) {
		return new PlaceScheduleMapClickListener(fragment);
	}

	@Override
	public void onClick(final View view) {
		fragment.showOnMap(view);
	}
}
