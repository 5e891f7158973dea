package com.ralberel.mobile.categories;

/**
 * Forwards every throwable, unchanged, to the onLoadError method of the given loader.
 */
final class ErrorAction implements d.c.b_2<Throwable> {

    private final EventShowtimesLoader loader;

    private ErrorAction(EventShowtimesLoader loader) {
        this.loader = loader;
    }

    public static d.c.b_2<Throwable> of(EventShowtimesLoader loader) {
        return new ErrorAction(loader);
    }

    @Override
    public void call(Throwable t) {
        loader.onLoadError(t);
    }
}
