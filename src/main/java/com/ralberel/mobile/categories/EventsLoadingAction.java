/*
 * Action1 bound to one EventsPresenter that casts each value passing through to ItemObject and has
 * the presenter publish a LOADING state; load() attaches it with doOnNext.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.ItemObject;

import rx.functions.Action1;

final class EventsLoadingAction implements rx.functions.Action1 {
  private final EventsPresenter presenter;

  private EventsLoadingAction(EventsPresenter presenter) {
    this.presenter = presenter;
  }

  public static rx.functions.Action1 create(EventsPresenter presenter) {
    return new EventsLoadingAction(presenter);
  }

  @Override public void call(Object trigger) {
    presenter.onLoading((ItemObject) trigger);
  }
}
