package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectsById2In;

import java.util.List;

import d.c.f;

/**
 * Stateless singleton. It builds an ObjectsById2In request from a list of event ids.
 */
final class EventRequestFunction implements f {
  private static final EventRequestFunction INSTANCE =
      new EventRequestFunction();

  private EventRequestFunction() {
  }

  public static f get() {
    return INSTANCE;
  }

  @Override public ObjectsById2In a(Object source) {
    return EventsPresenter.buildRequest((List) source);
  }
}
