/*
 * RxJava action that casts each emitted value to java.util.Date and shows it through the
 * fragment's showDate. A value of another type throws ClassCastException.
 */
package com.ralberel.mobile.object_list;

import java.util.Date;

final class ObjectListDateCallback implements rx.functions.Action1 {
	private final ObjectListFragment fragment;

	private ObjectListDateCallback(ObjectListFragment fragment) {
		this.fragment = fragment;
	}

	public static rx.functions.Action1 create(ObjectListFragment fragment) {
		return new ObjectListDateCallback(fragment);
	}

	@Override
	public void call(final Object value) {
		fragment.showDate((Date) value);
	}
}
