/*
 * Stateless singleton Func1 that casts a fetched ObjectsById2Out and returns
 * SearchResultsSource.storeItems. The Boolean it emits says whether anything non-empty was stored.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectsById2Out;

final class ResultProcessorFunc implements rx.functions.Func1
{
    private static final ResultProcessorFunc INSTANCE = new ResultProcessorFunc();

    private ResultProcessorFunc()
    {

    }

    public static rx.functions.Func1 of()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object o)
    {
        return SearchResultsSource.storeItems((ObjectsById2Out) o);
    }
}
