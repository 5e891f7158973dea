package com.ralberel.mobile.categories;

import java.util.Date;

import rx.Observable;

/**
 * Common shape of the list presenters: a load trigger, data events, a last-update time and a
 * loading phase.
 */
public interface PresenterContract<T> {

  /**
   * Emits <code>true</code> when new values are loaded.
   */
  rx.Observable<Boolean> load();

  rx.Observable<T> events();

  rx.Observable<Date> lastUpdated();

  rx.Observable<LoadingState> loadingState();

}
