/*
 * RxJava action that casts each emitted value to LoadingState and reports it to the fragment's
 * onLoadingStateChanged. Values of other types throw ClassCastException.
 */
package com.ralberel.mobile.object_list;

import com.ralberel.mobile.categories.LoadingState;

final class ObjectListSettingsCallback implements rx.functions.Action1 {
	private final ObjectListFragment fragment;

	private ObjectListSettingsCallback(ObjectListFragment fragment) {
		this.fragment = fragment;
	}

	public static rx.functions.Action1 create(ObjectListFragment fragment) {
		return new ObjectListSettingsCallback(fragment);
	}

	@Override
	public void call(final Object value) {
		fragment.onLoadingStateChanged((LoadingState) value);
	}
}
