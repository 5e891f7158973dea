/*
 * Raw Func1 used as a flatMap step in EventsPresenter's load chain: it casts the incoming value to
 * ItemObject and returns the presenter's Observable of stored event ids.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ItemObject;

import rx.functions.Func1;
import rx.Observable;

final class EventIdsFunction implements rx.functions.Func1 {
  private final EventsPresenter presenter;

  private EventIdsFunction(EventsPresenter presenter) {
    this.presenter = presenter;
  }

  public static rx.functions.Func1 create(EventsPresenter presenter) {
    return new EventIdsFunction(presenter);
  }

  @Override public rx.Observable call(Object request) {
    return presenter.fetchEventIds((ItemObject) request);
  }
}
