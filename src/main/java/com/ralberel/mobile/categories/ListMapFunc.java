package com.ralberel.mobile.categories;

import java.util.List;

/**
 * Passes a raw List to BranchLoader.buildRequest, with its elements unchecked.
 */
final class ListMapFunc implements d.c.f
{
    private static final ListMapFunc INSTANCE = new ListMapFunc();

    private ListMapFunc()
    {

    }

    public static d.c.f of()
    {
        return INSTANCE;
    }

    @Override
    public Object a(Object o)
    {
        return BranchLoader.buildRequest((List) o);
    }
}
