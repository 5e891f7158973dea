/*
 * Rx Action0 that calls EventsPresenter.onIdle each time it runs. It holds a presenter reference
 * and keeps no other state, so it fits doOnTerminate-style hooks.
 */
package com.ralberel.mobile.categories;

final class PresenterIdleRunner implements rx.functions.Action0
{
    private final EventsPresenter presenter;

    private PresenterIdleRunner(EventsPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static rx.functions.Action0 of(EventsPresenter presenter)
    {
        return new PresenterIdleRunner(presenter);
    }

    @Override
    public void call()
    {
        presenter.onIdle();
    }
}
