package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.SearchOut;

/**
 * Bound to one loader, because recordResult stores that loader's request alongside each SearchOut.
 */
final class RecordResultFunc implements d.c.f
{
    private final SearchLoader loader;

    private RecordResultFunc(SearchLoader loader)
    {
        this.loader = loader;
    }

    public static d.c.f of(SearchLoader loader)
    {
        return new RecordResultFunc(loader);
    }

    @Override
    public Object a(Object o)
    {
        return loader.recordResult((SearchOut) o);
    }
}
