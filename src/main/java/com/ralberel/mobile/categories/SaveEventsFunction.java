package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectsById2Out;

import d.c.f;

/**
 * Holds the presenter because saveEvents writes through its database.
 */
final class SaveEventsFunction implements f {
  private final EventsPresenter presenter;

  private SaveEventsFunction(EventsPresenter presenter) {
    this.presenter = presenter;
  }

  public static f create(EventsPresenter presenter) {
    return new SaveEventsFunction(presenter);
  }

  @Override public Boolean a(Object source) {
    return presenter.saveEvents((ObjectsById2Out) source);
  }
}
