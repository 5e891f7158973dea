package com.ralberel.mobile.categories;

/**
 * Forwards the saved flag to the given loader. A null flag would fail when unboxed there.
 */
final class SaveResultAction implements d.c.b_2<Boolean> {

    private final EventShowtimesLoader loader;

    private SaveResultAction(EventShowtimesLoader loader) {
        this.loader = loader;
    }

    public static d.c.b_2<Boolean> of(EventShowtimesLoader loader) {
        return new SaveResultAction(loader);
    }

    @Override
    public void call(Boolean saved) {
        loader.reloadIfSaved(saved);
    }
}
