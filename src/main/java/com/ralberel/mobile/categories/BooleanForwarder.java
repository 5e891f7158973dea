/*
 * Adapts an Rx Action1 so that each emitted value is cast to Boolean and handed to
 * EventsPresenter.onSaved. A non-Boolean value fails the cast.
 */
package com.ralberel.mobile.categories;

final class BooleanForwarder implements rx.functions.Action1
{
    private final EventsPresenter presenter;

    private BooleanForwarder(EventsPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 of(EventsPresenter presenter)
    {
        return new BooleanForwarder(presenter);
    }

    @Override
    public void call(Object o)
    {
        presenter.onSaved((Boolean) o);
    }
}
