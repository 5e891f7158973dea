/*
 * Rx Action1 that passes each Boolean from the store step to SearchResultsSource.reloadIfChanged.
 * The results are then republished only when the store step emits true.
 */
package com.ralberel.mobile.categories;

final class RefreshOnTrueConsumer implements rx.functions.Action1
{
    private final SearchResultsSource loader;

    private RefreshOnTrueConsumer(SearchResultsSource loader)
    {
        this.loader = loader;
    }

    public static rx.functions.Action1 of(SearchResultsSource loader)
    {
        return new RefreshOnTrueConsumer(loader);
    }

    @Override
    public void call(Object o)
    {
        loader.reloadIfChanged((Boolean) o);
    }
}
