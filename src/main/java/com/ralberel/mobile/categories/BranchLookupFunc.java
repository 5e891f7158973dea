package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.BranchObject;

/**
 * Stateless shared instance that maps a BranchObject through BranchLoader.branchIds.
 */
final class BranchLookupFunc implements d.c.f
{
    private static final BranchLookupFunc INSTANCE = new BranchLookupFunc();

    private BranchLookupFunc()
    {

    }

    public static d.c.f of()
    {
        return INSTANCE;
    }

    @Override
    public Object a(Object o)
    {
        return BranchLoader.branchIds((BranchObject) o);
    }
}
