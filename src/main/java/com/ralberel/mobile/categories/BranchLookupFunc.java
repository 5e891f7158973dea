/*
 * Stateless Func1 that maps a BranchObject to the result of BranchLoader.branchIds. It holds no
 * fields, so one shared instance serves every caller.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.BranchObject;

final class BranchLookupFunc implements rx.functions.Func1
{
    private static final BranchLookupFunc INSTANCE = new BranchLookupFunc();

    private BranchLookupFunc()
    {

    }

    public static rx.functions.Func1 of()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object o)
    {
        return BranchLoader.branchIds((BranchObject) o);
    }
}
