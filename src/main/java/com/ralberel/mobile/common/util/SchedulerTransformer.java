/*
 * Stateless singleton raw transformer that passes any Observable to
 * SchedulerTransformers.applySchedulers, so one shared instance serves every element type.
 */
package com.ralberel.mobile.common.util;

import rx.Observable;
import rx.Observable.Transformer;

final class SchedulerTransformer implements rx.Observable.Transformer {

	private SchedulerTransformer() {
	}

	public static rx.Observable.Transformer getInstance() {
		return INSTANCE;
	}

	@Override
	public Object call(Object observable) {
		return SchedulerTransformers.applySchedulers((rx.Observable) observable);
	}

	private static final SchedulerTransformer INSTANCE = new SchedulerTransformer();

}
