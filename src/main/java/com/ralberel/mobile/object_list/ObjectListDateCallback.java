package com.ralberel.mobile.object_list;

import java.util.Date;

/**
 * Casts the value to Date, so a value of any other type throws ClassCastException.
 */
final class ObjectListDateCallback implements d.c.b_2 {
	private final ObjectListFragment fragment;

	private ObjectListDateCallback(ObjectListFragment fragment) {
		this.fragment = fragment;
	}

	public static d.c.b_2 create(ObjectListFragment fragment) {
		return new ObjectListDateCallback(fragment);
	}

	@Override
	public void call(final Object value) {
		fragment.onDateChanged((Date) value);
	}
}
