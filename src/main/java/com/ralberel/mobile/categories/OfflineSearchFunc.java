/*
 * Stateless singleton Func1 that casts the emitted value to SearchIn and returns
 * SearchLoader.queryOffline. It runs the local database search inside a map step.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.SearchIn;

final class OfflineSearchFunc implements rx.functions.Func1
{
    private static final OfflineSearchFunc INSTANCE = new OfflineSearchFunc();

    private OfflineSearchFunc()
    {

    }

    public static rx.functions.Func1 of()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object o)
    {
        return SearchLoader.queryOffline((SearchIn) o);
    }
}
