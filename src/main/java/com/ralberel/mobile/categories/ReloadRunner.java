/*
 * Rx Action0 bound to a BranchLoader. Each time it runs, it calls that loader's showIdle, whatever
 * its name suggests.
 */
package com.ralberel.mobile.categories;

final class ReloadRunner implements rx.functions.Action0
{
    private final BranchLoader loader;

    private ReloadRunner(BranchLoader loader)
    {
        this.loader = loader;
    }

    public static rx.functions.Action0 of(BranchLoader loader)
    {
        return new ReloadRunner(loader);
    }

    @Override
    public void call()
    {
        loader.showIdle();
    }
}
