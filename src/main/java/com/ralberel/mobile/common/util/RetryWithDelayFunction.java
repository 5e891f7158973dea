package com.ralberel.mobile.common.util;

import d.c.f;

/**
 * Hands each element to delegate.delayOrFail. An element that is not a Throwable throws
 * ClassCastException.
 */
final class RetryWithDelayFunction implements f {

	private final RetryWithDelay delegate;

	private RetryWithDelayFunction(RetryWithDelay delegate) {
		this.delegate = delegate;
	}

	public static f of(RetryWithDelay delegate) {
		return new RetryWithDelayFunction(delegate);
	}

	@Override
	public Object a(Object t) {
		return delegate.delayOrFail((Throwable) t);
	}

}
