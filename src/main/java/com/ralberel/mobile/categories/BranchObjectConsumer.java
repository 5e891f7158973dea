/*
 * Rx Action1 that casts each emitted value to BranchObject and passes it to the wrapped
 * BranchLoader's showLoading. It lets a pipeline report loading progress as side effects.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.BranchObject;

final class BranchObjectConsumer implements rx.functions.Action1
{
    private final BranchLoader loader;

    private BranchObjectConsumer(BranchLoader loader)
    {
        this.loader = loader;
    }

    public static rx.functions.Action1 of(BranchLoader loader)
    {
        return new BranchObjectConsumer(loader);
    }

    @Override
    public void call(Object o)
    {
        loader.showLoading((BranchObject) o);
    }
}
