/*
 * Action0 bound to one EventsPresenter; each call re-reads that presenter's records from the
 * database and pushes them, and events() runs it on every subscribe.
 */
package com.ralberel.mobile.categories;

import rx.functions.Action0;

final class EventsEmitAction implements rx.functions.Action0 {
  private final EventsPresenter presenter;

  private EventsEmitAction(EventsPresenter presenter) {
    this.presenter = presenter;
  }

  public static rx.functions.Action0 create(EventsPresenter presenter) {
    return new EventsEmitAction(presenter);
  }

  @Override public void call() {
    presenter.emitFromDatabase();
  }
}
