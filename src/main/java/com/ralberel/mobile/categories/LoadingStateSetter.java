/*
 * Rx Action1 used as a doOnNext side effect. It passes each PerformedSearch to
 * SearchResultsSource.setLoadingState, so a LOADING state is published before the fetch starts.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.PerformedSearch;

final class LoadingStateSetter implements rx.functions.Action1
{
    private final SearchResultsSource loader;

    private LoadingStateSetter(SearchResultsSource loader)
    {
        this.loader = loader;
    }

    public static rx.functions.Action1 of(SearchResultsSource loader)
    {
        return new LoadingStateSetter(loader);
    }

    @Override
    public void call(Object o)
    {
        loader.setLoadingState((PerformedSearch) o);
    }
}
