/*
 * Runnable that asks the object list fragment's dataLoader to refresh its list. The loader field
 * is read when the task runs, so it must be set by then.
 */
package com.ralberel.mobile.object_list;

final class ObjectListReloadTask implements Runnable {
	private final ObjectListFragment fragment;

	private ObjectListReloadTask(ObjectListFragment fragment) {
		this.fragment = fragment;
	}

	public static Runnable create(ObjectListFragment fragment) {
		return new ObjectListReloadTask(fragment);
	}

	@Override
	public void run() {
		fragment.dataLoader.refreshList();
	}
}
