/*
 * Stateless singleton Func1 that casts the emitted value to SearchIn and returns the Observable
 * from SearchLoader.queryOnline. It is meant for use inside flatMap.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.SearchIn;

final class OnlineSearchFunc implements rx.functions.Func1
{
    private static final OnlineSearchFunc INSTANCE = new OnlineSearchFunc();

    private OnlineSearchFunc()
    {

    }

    public static rx.functions.Func1 of()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object o)
    {
        return SearchLoader.queryOnline((SearchIn) o);
    }
}
