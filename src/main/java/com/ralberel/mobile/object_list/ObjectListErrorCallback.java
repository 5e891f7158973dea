/*
 * RxJava action for load failures. The emitted value is cast to Throwable and handed to the
 * fragment's onLoadError.
 */
package com.ralberel.mobile.object_list;

final class ObjectListErrorCallback implements rx.functions.Action1 {
	private final ObjectListFragment fragment;

	private ObjectListErrorCallback(ObjectListFragment fragment) {
		this.fragment = fragment;
	}

	public static rx.functions.Action1 create(ObjectListFragment fragment) {
		return new ObjectListErrorCallback(fragment);
	}

	@Override
	public void call(final Object value) {
		fragment.onLoadError((Throwable) value);
	}
}
