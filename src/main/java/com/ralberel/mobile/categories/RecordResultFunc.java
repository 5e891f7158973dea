/*
 * Func1 bound to one SearchLoader. It casts each SearchOut from the online API and returns the
 * PerformedSearch that the loader records in the database.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.SearchOut;

final class RecordResultFunc implements rx.functions.Func1
{
    private final SearchLoader loader;

    private RecordResultFunc(SearchLoader loader)
    {
        this.loader = loader;
    }

    public static rx.functions.Func1 of(SearchLoader loader)
    {
        return new RecordResultFunc(loader);
    }

    @Override
    public Object call(Object o)
    {
        return loader.recordResult((SearchOut) o);
    }
}
