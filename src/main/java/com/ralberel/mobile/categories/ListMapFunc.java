/*
 * Stateless singleton Func1 that casts each emitted value to a List and returns
 * BranchLoader.buildRequest for that list. It is for use in a map step.
 */
package com.ralberel.mobile.categories;

import java.util.List;

final class ListMapFunc implements rx.functions.Func1
{
    private static final ListMapFunc INSTANCE = new ListMapFunc();

    private ListMapFunc()
    {

    }

    public static rx.functions.Func1 of()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object o)
    {
        return BranchLoader.buildRequest((List) o);
    }
}
