package com.ralberel.mobile.categories;

/**
 * Hands each value to EventsPresenter.onSaved; a value that is not a Boolean fails the cast.
 */
final class BooleanForwarder implements d.c.b_2
{
    private final EventsPresenter presenter;

    private BooleanForwarder(EventsPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static d.c.b_2 of(EventsPresenter presenter)
    {
        return new BooleanForwarder(presenter);
    }

    @Override
    public void call(Object o)
    {
        presenter.onSaved((Boolean) o);
    }
}
