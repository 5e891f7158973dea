package com.ralberel.mobile.categories;

/**
 * Calls EventsPresenter.onIdle each time a() runs, and holds nothing besides the presenter.
 */
final class PresenterIdleRunner implements d.c.a_2
{
    private final EventsPresenter presenter;

    private PresenterIdleRunner(EventsPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static d.c.a_2 of(EventsPresenter presenter)
    {
        return new PresenterIdleRunner(presenter);
    }

    @Override
    public void a()
    {
        presenter.onIdle();
    }
}
