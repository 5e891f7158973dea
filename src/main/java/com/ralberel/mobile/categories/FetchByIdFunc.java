/*
 * Stateless Func1 that turns an ObjectsById2In request into the Observable from
 * SearchResultsSource.fetchItems. It is meant for use inside flatMap and is shared as a singleton.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectsById2In;

final class FetchByIdFunc implements rx.functions.Func1
{
    private static final FetchByIdFunc INSTANCE = new FetchByIdFunc();

    private FetchByIdFunc()
    {

    }

    public static rx.functions.Func1 of()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object o)
    {
        return SearchResultsSource.fetchItems((ObjectsById2In) o);
    }
}
