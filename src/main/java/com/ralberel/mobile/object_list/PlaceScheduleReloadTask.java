/*
 * Runnable that calls refreshList on the place schedule fragment's dataLoader. The field is read
 * when the task runs, so the loader must exist by then.
 */
package com.ralberel.mobile.object_list;

final class PlaceScheduleReloadTask implements Runnable {
	private final PlaceScheduleFragment fragment;

	private PlaceScheduleReloadTask(PlaceScheduleFragment fragment) {
		this.fragment = fragment;
	}

	public static Runnable create(PlaceScheduleFragment fragment) {
		return new PlaceScheduleReloadTask(fragment);
	}

	@Override
	public void run() {
		fragment.dataLoader.refreshList();
	}
}
