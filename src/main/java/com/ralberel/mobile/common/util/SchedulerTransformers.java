/*
 * Gives callers a typed handle on the shared scheduler transformer, which moves subscription work
 * onto the IO scheduler and delivers results on the Android main thread.
 */
package com.ralberel.mobile.common.util;

import rx.Observable;
import rx.Observable.Transformer;

public class SchedulerTransformers {

	/**
	 * The unchecked cast holds because the transformer never changes the item type.
	 */
	public static <T> rx.Observable.Transformer<T, T> getSchedulerTransformer() {
		//noinspection unchecked
		return SchedulerTransformer.getInstance();
	}

	static rx.Observable applySchedulers(rx.Observable observable) {
		return observable.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
	}

}
