package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectsById2In;
import com.ralberel.mobile.data.ObjectsById2Out;

import d.c.f;
import d.c_2;

/**
 * Stateless singleton. It sends the built request to the objects-by-id API.
 */
final class FetchEventsFunction implements f {
  private static final FetchEventsFunction INSTANCE =
      new FetchEventsFunction();

  private FetchEventsFunction() {
  }

  public static f get() {
    return INSTANCE;
  }

  @Override public c_2<ObjectsById2Out> a(Object source) {
    return EventsPresenter.fetchEvents((ObjectsById2In) source);
  }
}
