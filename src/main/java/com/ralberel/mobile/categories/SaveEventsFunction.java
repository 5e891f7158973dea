/*
 * Func1 bound to one EventsPresenter, used as a map step: it casts the API response to
 * ObjectsById2Out and returns saveEvents' Boolean, which is true only when events were written.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectsById2Out;

import rx.functions.Func1;

final class SaveEventsFunction implements rx.functions.Func1 {
  private final EventsPresenter presenter;

  private SaveEventsFunction(EventsPresenter presenter) {
    this.presenter = presenter;
  }

  public static rx.functions.Func1 create(EventsPresenter presenter) {
    return new SaveEventsFunction(presenter);
  }

  @Override public Boolean call(Object source) {
    return presenter.saveEvents((ObjectsById2Out) source);
  }
}
