package com.ralberel.mobile.categories;

/**
 * Calls BranchLoader.showIdle each time a() runs.
 */
final class ReloadRunner implements d.c.a_2
{
    private final BranchLoader loader;

    private ReloadRunner(BranchLoader loader)
    {
        this.loader = loader;
    }

    public static d.c.a_2 of(BranchLoader loader)
    {
        return new ReloadRunner(loader);
    }

    @Override
    public void a()
    {
        loader.showIdle();
    }
}
