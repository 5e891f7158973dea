package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ItemObject;

import d.c.f;
import d.c_2;

/**
 * Holds the presenter because the id lookup needs its database and zone.
 */
final class EventIdsFunction implements f {
  private final EventsPresenter presenter;

  private EventIdsFunction(EventsPresenter presenter) {
    this.presenter = presenter;
  }

  public static f create(EventsPresenter presenter) {
    return new EventIdsFunction(presenter);
  }

  @Override public c_2 a(Object request) {
    return presenter.fetchEventIds((ItemObject) request);
  }
}
