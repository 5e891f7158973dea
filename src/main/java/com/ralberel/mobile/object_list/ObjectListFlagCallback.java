package com.ralberel.mobile.object_list;

/**
 * The value must be a Boolean, and any other type throws ClassCastException.
 */
final class ObjectListFlagCallback implements d.c.b_2 {
	private final ObjectListFragment fragment;

	private ObjectListFlagCallback(ObjectListFragment fragment) {
		this.fragment = fragment;
	}

	public static d.c.b_2 create(ObjectListFragment fragment) {
		return new ObjectListFlagCallback(fragment);
	}

	@Override
	public void call(final Object value) {
		fragment.setupPager((Boolean) value);
	}
}
