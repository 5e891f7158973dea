package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.SearchIn;

/**
 * Stateless, so one shared instance serves every search; sends each SearchIn to DataApi.search.
 */
final class OnlineSearchFunc implements d.c.f
{
    private static final OnlineSearchFunc INSTANCE = new OnlineSearchFunc();

    private OnlineSearchFunc()
    {

    }

    public static d.c.f of()
    {
        return INSTANCE;
    }

    @Override
    public Object a(Object o)
    {
        return SearchLoader.queryOnline((SearchIn) o);
    }
}
