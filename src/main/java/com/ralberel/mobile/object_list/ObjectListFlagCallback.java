/*
 * RxJava action that casts each emitted value to Boolean and passes it to the object list
 * fragment's setupPager.
 */
package com.ralberel.mobile.object_list;

final class ObjectListFlagCallback implements rx.functions.Action1 {
	private final ObjectListFragment fragment;

	private ObjectListFlagCallback(ObjectListFragment fragment) {
		this.fragment = fragment;
	}

	public static rx.functions.Action1 create(ObjectListFragment fragment) {
		return new ObjectListFlagCallback(fragment);
	}

	@Override
	public void call(final Object value) {
		fragment.setupPager((Boolean) value);
	}
}
