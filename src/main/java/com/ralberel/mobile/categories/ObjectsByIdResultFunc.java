/*
 * Stateless singleton Func1 that casts a fetched ObjectsById2Out and returns
 * BranchLoader.saveFetched for it. The fetch response is stored through this step before the
 * pipeline continues.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectsById2Out;

final class ObjectsByIdResultFunc implements rx.functions.Func1
{
    private static final ObjectsByIdResultFunc INSTANCE = new ObjectsByIdResultFunc();

    private ObjectsByIdResultFunc()
    {

    }

    public static rx.functions.Func1 of()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object o)
    {
        return BranchLoader.saveFetched((ObjectsById2Out) o);
    }
}
