/*
 * RxJava callback that passes a save result flag to the given EventShowtimesLoader, which
 * re-queries only when the flag says data was saved.
 */
package com.ralberel.mobile.categories;

final class SaveResultAction implements rx.functions.Action1<Boolean> {

    private final EventShowtimesLoader loader;

    private SaveResultAction(EventShowtimesLoader loader) {
        this.loader = loader;
    }

    public static rx.functions.Action1<Boolean> of(EventShowtimesLoader loader) {
        return new SaveResultAction(loader);
    }

    @Override
    public void call(Boolean saved) {
        loader.reloadIfSaved(saved);
    }
}
