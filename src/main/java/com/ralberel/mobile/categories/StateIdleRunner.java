/*
 * Rx Action0 bound to one SearchResultsSource. It calls setIdleState, which pushes an IDLE
 * LoadingState to that source's state subject.
 */
package com.ralberel.mobile.categories;

final class StateIdleRunner implements rx.functions.Action0
{
    private final SearchResultsSource loader;

    private StateIdleRunner(SearchResultsSource loader)
    {
        this.loader = loader;
    }

    public static rx.functions.Action0 of(SearchResultsSource loader)
    {
        return new StateIdleRunner(loader);
    }

    @Override
    public void call()
    {
        loader.setIdleState();
    }
}
