/*
 * Rx Action1 that casts each emitted value to Boolean and passes it to BranchLoader.reloadIfSaved.
 * The reload decision is left entirely to the loader.
 */
package com.ralberel.mobile.categories;

final class BooleanRefreshForwarder implements rx.functions.Action1
{
    private final BranchLoader loader;

    private BooleanRefreshForwarder(BranchLoader loader)
    {
        this.loader = loader;
    }

    public static rx.functions.Action1 of(BranchLoader loader)
    {
        return new BooleanRefreshForwarder(loader);
    }

    @Override
    public void call(Object o)
    {
        loader.reloadIfSaved((Boolean) o);
    }
}
