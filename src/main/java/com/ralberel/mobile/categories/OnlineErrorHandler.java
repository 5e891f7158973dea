/*
 * Func1 for onErrorResumeNext. It passes the Throwable from an online search to its SearchLoader
 * and returns the Observable the loader substitutes for the failed stream.
 */
package com.ralberel.mobile.categories;

final class OnlineErrorHandler implements rx.functions.Func1
{
    private final SearchLoader loader;

    private OnlineErrorHandler(SearchLoader loader)
    {
        this.loader = loader;
    }

    public static rx.functions.Func1 of(SearchLoader loader)
    {
        return new OnlineErrorHandler(loader);
    }

    @Override
    public Object call(Object o)
    {
        return loader.onOnlineError((Throwable) o);
    }
}
