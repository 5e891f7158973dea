/*
 * Raw Func1 adapter that casts each item to Throwable and forwards it to the owning
 * RetryWithDelay's delayOrFail.
 */
package com.ralberel.mobile.common.util;

import rx.functions.Func1;

final class RetryWithDelayFunction implements rx.functions.Func1 {

	private final RetryWithDelay delegate;

	private RetryWithDelayFunction(RetryWithDelay delegate) {
		this.delegate = delegate;
	}

	public static rx.functions.Func1 of(RetryWithDelay delegate) {
		return new RetryWithDelayFunction(delegate);
	}

	@Override
	public Object call(Object t) {
		return delegate.delayOrFail((Throwable) t);
	}

}
