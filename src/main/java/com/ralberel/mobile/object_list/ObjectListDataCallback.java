/*
 * RxJava action that passes each emitted value, still typed as Object, to the object list
 * fragment's setItems.
 */
package com.ralberel.mobile.object_list;

final class ObjectListDataCallback implements rx.functions.Action1 {
	private final ObjectListFragment fragment;

	private ObjectListDataCallback(ObjectListFragment fragment) {
		this.fragment = fragment;
	}

	public static rx.functions.Action1 create(ObjectListFragment fragment) {
		return new ObjectListDataCallback(fragment);
	}

	@Override
	public void call(final Object value) {
		fragment.setItems(value);
	}
}
