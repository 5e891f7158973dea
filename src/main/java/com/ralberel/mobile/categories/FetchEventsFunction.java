/*
 * Stateless shared Func1 for the fetch step of EventsPresenter's load chain: it casts the value to
 * ObjectsById2In and returns the API Observable from fetchEvents, which flatMap merges in.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ObjectsById2In;
import com.ralberel.mobile.data.ObjectsById2Out;

import rx.functions.Func1;
import rx.Observable;

final class FetchEventsFunction implements rx.functions.Func1 {
  private static final FetchEventsFunction INSTANCE =
      new FetchEventsFunction();

  private FetchEventsFunction() {
  }

  public static rx.functions.Func1 get() {
    return INSTANCE;
  }

  @Override public rx.Observable<ObjectsById2Out> call(Object source) {
    return EventsPresenter.fetchEvents((ObjectsById2In) source);
  }
}
