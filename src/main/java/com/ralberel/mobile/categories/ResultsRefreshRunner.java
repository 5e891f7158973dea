package com.ralberel.mobile.categories;

/**
 * Republishes the source's current database results each time a() runs.
 */
final class ResultsRefreshRunner implements d.c.a_2
{
    private final SearchResultsSource loader;

    private ResultsRefreshRunner(SearchResultsSource loader)
    {
        this.loader = loader;
    }

    public static d.c.a_2 of(SearchResultsSource loader)
    {
        return new ResultsRefreshRunner(loader);
    }

    @Override
    public void a()
    {
        loader.publishResults();
    }
}
