/*
 * Stateless singleton Func1 that casts an emitted value to ObjectsById2In and returns
 * BranchLoader.fetchObjects for it. It is the fetch step of the branch pipeline.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectsById2In;

final class ObjectsByIdFetchFunc implements rx.functions.Func1
{
    private static final ObjectsByIdFetchFunc INSTANCE = new ObjectsByIdFetchFunc();

    private ObjectsByIdFetchFunc()
    {

    }

    public static rx.functions.Func1 of()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object o)
    {
        return BranchLoader.fetchObjects((ObjectsById2In) o);
    }
}
