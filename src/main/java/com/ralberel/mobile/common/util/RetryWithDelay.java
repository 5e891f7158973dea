package com.ralberel.mobile.common.util;

import d.c.f;
import d.c_2;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements f<c_2<? extends Throwable>, c_2<?>> {

	private final int maxRetries;

	private final int delayMillis;

	/**
	 * Never reset, so every chain using this instance draws on one count.
	 */
	private int retryCount;

	public RetryWithDelay(int maxRetries, int delayMillis) {
		this.maxRetries = maxRetries;
		this.delayMillis = delayMillis;
		retryCount = 0;
	}

	@Override
	public c_2<?> a(c_2<? extends Throwable> attempts) {
		return attempts.b(RetryWithDelayFunction.of(this));
	}

	c_2 delayOrFail(Throwable throwable) {
		// With maxRetries 3, failures 1 and 2 get the delay and failure 3 is passed on.
		if (++retryCount < maxRetries) {
			return c_2.a(delayMillis, TimeUnit.MILLISECONDS);
		}
		return c_2.a(throwable);
	}

}
