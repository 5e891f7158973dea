package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectsById2In;

/**
 * Stateless shared instance that sends each ObjectsById2In to DataApi.getObjectsById2.
 */
final class FetchByIdFunc implements d.c.f
{
    private static final FetchByIdFunc INSTANCE = new FetchByIdFunc();

    private FetchByIdFunc()
    {

    }

    public static d.c.f of()
    {
        return INSTANCE;
    }

    @Override
    public Object a(Object o)
    {
        return SearchResultsSource.fetchItems((ObjectsById2In) o);
    }
}
