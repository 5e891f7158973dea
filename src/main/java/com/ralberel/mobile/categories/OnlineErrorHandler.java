package com.ralberel.mobile.categories;

/**
 * Turns an online failure into the offline search through SearchLoader.onOnlineError, which also
 * sets failed.
 */
final class OnlineErrorHandler implements d.c.f
{
    private final SearchLoader loader;

    private OnlineErrorHandler(SearchLoader loader)
    {
        this.loader = loader;
    }

    public static d.c.f of(SearchLoader loader)
    {
        return new OnlineErrorHandler(loader);
    }

    @Override
    public Object a(Object o)
    {
        return loader.onOnlineError((Throwable) o);
    }
}
