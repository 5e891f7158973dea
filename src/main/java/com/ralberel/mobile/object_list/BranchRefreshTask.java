/*
 * Wraps a branch fragment in a Runnable whose run opens that fragment's navigation drawer when it
 * is posted or scheduled.
 */
package com.ralberel.mobile.object_list;

final class BranchRefreshTask implements Runnable {
	private final BranchFragment fragment;

	private BranchRefreshTask(BranchFragment fragment) {
		this.fragment = fragment;
	}

	public static Runnable create(BranchFragment fragment) {
		return new BranchRefreshTask(fragment);
	}

	@Override
	public void run() {
		fragment.openNavigationDrawer();
	}
}
