/*
 * Rx Action0 bound to one SearchResultsSource. It calls publishResults, which re-queries the
 * database and pushes the result to that source's results subject.
 */
package com.ralberel.mobile.categories;

final class ResultsRefreshRunner implements rx.functions.Action0
{
    private final SearchResultsSource loader;

    private ResultsRefreshRunner(SearchResultsSource loader)
    {
        this.loader = loader;
    }

    public static rx.functions.Action0 of(SearchResultsSource loader)
    {
        return new ResultsRefreshRunner(loader);
    }

    @Override
    public void call()
    {
        loader.publishResults();
    }
}
