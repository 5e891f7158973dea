/*
 * Runnable bound to one day index, fixed at creation, that scrolls the place schedule fragment to
 * that day's section when it runs.
 */
package com.ralberel.mobile.object_list;

final class PlaceScheduleDayTask implements Runnable {
	private final PlaceScheduleFragment fragment;
	private final int day;

	private PlaceScheduleDayTask(PlaceScheduleFragment fragment, int day) {
		this.fragment = fragment;
		this.day = day;
	}

	public static Runnable create(PlaceScheduleFragment fragment, int day) {
		return new PlaceScheduleDayTask(fragment, day);
	}

	@Override
	public void run() {
		fragment.scrollToSection(day);
	}
}
