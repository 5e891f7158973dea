/*
 * Func1 bound to one SearchResultsSource. It turns a PerformedSearch into an ObjectsById2In
 * request by using that source's search type, so the same search yields different ids per source.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.PerformedSearch;

final class RequestBuilderFunc implements rx.functions.Func1
{
    private final SearchResultsSource loader;

    private RequestBuilderFunc(SearchResultsSource loader)
    {
        this.loader = loader;
    }

    public static rx.functions.Func1 of(SearchResultsSource loader)
    {
        return new RequestBuilderFunc(loader);
    }

    @Override
    public Object call(Object o)
    {
        return loader.buildRequest((PerformedSearch) o);
    }
}
