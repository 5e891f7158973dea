package com.ralberel.mobile.categories;

/**
 * Sets the source back to IDLE each time a() runs, which is the last step of loading.
 */
final class StateIdleRunner implements d.c.a_2
{
    private final SearchResultsSource loader;

    private StateIdleRunner(SearchResultsSource loader)
    {
        this.loader = loader;
    }

    public static d.c.a_2 of(SearchResultsSource loader)
    {
        return new StateIdleRunner(loader);
    }

    @Override
    public void a()
    {
        loader.setIdleState();
    }
}
