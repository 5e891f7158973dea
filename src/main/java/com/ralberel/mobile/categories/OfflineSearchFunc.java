package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.SearchIn;

/**
 * Stateless shared instance that runs SearchLoader.queryOffline against the local database for
 * each SearchIn.
 */
final class OfflineSearchFunc implements d.c.f
{
    private static final OfflineSearchFunc INSTANCE = new OfflineSearchFunc();

    private OfflineSearchFunc()
    {

    }

    public static d.c.f of()
    {
        return INSTANCE;
    }

    @Override
    public Object a(Object o)
    {
        return SearchLoader.queryOffline((SearchIn) o);
    }
}
