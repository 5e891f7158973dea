/*
 * Adapts an RxJava error callback by forwarding each Throwable to the given EventShowtimesLoader's
 * onError.
 */
package com.ralberel.mobile.categories;

final class ErrorAction implements rx.functions.Action1<Throwable> {

    private final EventShowtimesLoader loader;

    private ErrorAction(EventShowtimesLoader loader) {
        this.loader = loader;
    }

    public static rx.functions.Action1<Throwable> of(EventShowtimesLoader loader) {
        return new ErrorAction(loader);
    }

    @Override
    public void call(Throwable t) {
        loader.onError(t);
    }
}
