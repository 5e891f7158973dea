/*
 * Stateless shared Func1 that casts the event id list to a raw List and turns it into an
 * ObjectsById2In request through EventsPresenter.buildRequest.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectsById2In;

import java.util.List;

import rx.functions.Func1;

final class EventRequestFunction implements rx.functions.Func1 {
  private static final EventRequestFunction INSTANCE =
      new EventRequestFunction();

  private EventRequestFunction() {
  }

  public static rx.functions.Func1 get() {
    return INSTANCE;
  }

  @Override public ObjectsById2In call(Object source) {
    return EventsPresenter.buildRequest((List) source);
  }
}
