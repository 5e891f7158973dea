package com.ralberel.mobile.common.util;

import d.c_2;
import d.g_2;

public class SchedulerTransformers {

	/**
	 * One shared instance serves every T. The conversion to g_2<T, T> is unchecked.
	 */
	public static <T> g_2<T, T> getSchedulerTransformer() {
		//noinspection unchecked
		return SchedulerTransformer.getInstance();
	}

	static c_2 applySchedulers(c_2 observable) {
		return observable.b(d.g.h.c()).a(d.a.b.a_2.a());
	}

}
