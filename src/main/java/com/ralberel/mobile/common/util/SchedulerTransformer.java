package com.ralberel.mobile.common.util;

import d.c_2;
import d.g_2;

/**
 * Stateless singleton. a casts its argument to c_2, so any other type throws ClassCastException.
 */
final class SchedulerTransformer implements g_2 {

	private SchedulerTransformer() {
	}

	public static g_2 getInstance() {
		return INSTANCE;
	}

	@Override
	public Object a(Object observable) {
		return SchedulerTransformers.applySchedulers((c_2) observable);
	}

	private static final SchedulerTransformer INSTANCE = new SchedulerTransformer();

}
