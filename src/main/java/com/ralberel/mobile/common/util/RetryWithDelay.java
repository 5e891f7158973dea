/*
 * Error handler with the shape RxJava's retryWhen takes: each error from the attempts stream
 * becomes either a timer, which triggers a resubscription after delayMillis, or the error itself,
 * which ends the stream.
 */
package com.ralberel.mobile.common.util;

import rx.functions.Func1;
import rx.Observable;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements rx.functions.Func1<rx.Observable<? extends Throwable>, rx.Observable<?>> {

	private final int maxRetries;

	private final int delayMillis;

	private int retryCount;

	public RetryWithDelay(int maxRetries, int delayMillis) {
		this.maxRetries = maxRetries;
		this.delayMillis = delayMillis;
		retryCount = 0;
	}

	@Override
	public rx.Observable<?> call(rx.Observable<? extends Throwable> attempts) {
		return attempts.flatMap(RetryWithDelayFunction.of(this));
	}

	rx.Observable delayOrFail(Throwable throwable) {
		// The pre-increment makes maxRetries count errors, not retries: with 3, the first two
		// errors wait and retry, and the third is passed on.
		if (++retryCount < maxRetries) {
			return rx.Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
		}
		return rx.Observable.error(throwable);
	}

}
