package com.ralberel.mobile.categories;

import d.c.a_2;

/**
 * Adapter that re-runs the events database query, used when events() is subscribed.
 */
final class EventsEmitAction implements a_2 {
  private final EventsPresenter presenter;

  private EventsEmitAction(EventsPresenter presenter) {
    this.presenter = presenter;
  }

  public static a_2 create(EventsPresenter presenter) {
    return new EventsEmitAction(presenter);
  }

  @Override public void a() {
    presenter.emitFromDatabase();
  }
}
