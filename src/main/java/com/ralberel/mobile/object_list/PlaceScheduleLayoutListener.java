/*
 * Relays layout changes to the place schedule fragment's onHeaderLayoutChange. The view captured
 * at creation is passed ahead of the view that changed.
 */
package com.ralberel.mobile.object_list;

import android.view.View;

final class PlaceScheduleLayoutListener implements View.OnLayoutChangeListener {
	private final PlaceScheduleFragment fragment;
	private final View view;

	private PlaceScheduleLayoutListener(PlaceScheduleFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	public static View.OnLayoutChangeListener create(PlaceScheduleFragment fragment, View view) {
		return new PlaceScheduleLayoutListener(fragment, view);
	}

	@Override
	public void onLayoutChange(final View view, final int i, final int i1, final int i2, final int i3, final int i4, final int i5, final int i6, final int i7) {
		// The eight integers keep the Android order: new left, top, right and bottom, then the old
		// four.
		fragment.onHeaderLayoutChange(this.view, view, i, i1, i2, i3, i4, i5, i6, i7);
	}
}
